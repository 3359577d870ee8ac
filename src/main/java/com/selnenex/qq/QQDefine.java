/*
 * Shared constants for the QQ plug-in: result codes, share scene and type values, and the string
 * ids that name processes, stored data and events.
 */
package com.selnenex.qq;

public class QQDefine {

    /**
     * Result codes that the login and share processes pass with their events.
     */
    public static final int ON_COMPLETE = 0;
    public static final int ON_FAILED = -1;
    public static final int ON_CANCEL = -2;
    public static final int ON_FILE_SAVE_FAIL = -3;
    public static final int ON_API_FAIL = -4;
    /**
     * Scene values read from shareInfo.scene. excute sends anything other than QQ_SESSION and QQ_ZONE to
     * the QQ_SHUOSHUO path.
     */
    public static final int QQ_SESSION = 0;
    public static final int QQ_ZONE = 1;
    public static final int QQ_SHUOSHUO = 2;
    /**
     * Values for shareType. The share code compares only against WEB, so IMAGE and any unknown
     * value take the image branch.
     */
    public static final int IMAGE = 1;
    public static final int WEB = 2;

    //plug in id
    public final static String ID_PLUGIN = "name.plugin.qq";

    //process id
    public final static String ID_OAUTH = "name.process.qq.oauth";
    public final static String ID_LOGOUT = "name.process.qq.logout";
    public final static String ID_SHARE = "name.process.qq.share";
    public final static String ID_ADDGROUP = "name.process.qq.addgroup";


    //数据存储key
    public static final String KEY_QQ_API_DATA = "data.qq.api";
    public static final String KEY_QQ_INSTALL = "data.qq.install";
    public static final String KEY_QQ_OAUTH_PARAM_JSON_DATA = "data.qq.OAuthParamJson";
    public static final String KEY_QQ_SUPPORT_SHARE_QQ = "data.qq.support.qq";
    public static final String KEY_QQ_SUPPORT_SHARE_ZONG = "data.qq.support.zone";



    //发送callback
    public static final String EVENT_EXCUTE_OAUTH = ID_OAUTH;
    /**
     * Used as the server-side login's process id, while that process still waits on
     * EVENT_EXCUTE_OAUTH for its trigger.
     */
    public static final String EVENT_EXCUTE_OAUTH_SERVER = "name.process.qq.oauth.server";
    public static final String EVENT_EXCUTE_LOGOUT = ID_LOGOUT;
    public static final String EVENT_EXCUTE_REFRESH_STATE = "name.process.qq.refresh.state";
    /**
     * Equal to ID_SHARE, so the share process's id is also the event name that starts a share.
     */
    public static final String EVENT_EXCUTE_SHARE = ID_SHARE;
    public static final String EVENT_EXCUTE_SHARE_RESULT = "name.process.qq.share.result";
    public static final String EVENT_EXCUTE_ADDGROUP = "event.qq.addgroup";

    //process 返回结果
    public static final String EVENT_QQ_ADDGROUP_RESULT = QQDefine.EVENT_EXCUTE_ADDGROUP + ".result";


}
