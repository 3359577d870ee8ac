/*
 * Shared string keys that name the permission plugin, its query process, the stored requested flag
 * and the events they send and receive, so all the classes use matching names.
 */
package com.selnenex.cn.androidpermission;

public class AndroidPermissionsDefine {
    public static final String KEY_PERMISSION_REQUESTED = "androidPermissionsRequested";
    public static final String ID_PLUGIN = "name.plugin.androidpermission";
    public static final String EVENT_ALL_REQ_PERMISSION_STATE_CHANGE = "event.peimissionChange";

    public static final String ID_QUERY_PERMISSION = "name.process.permission.query";
    public static final String EVENT_EXCUTE_QUERY = "event.peimission.query";
    public static final String EVENT_EXCUTE_QUERY_RESULT = "event.peimission.query.result";

}
