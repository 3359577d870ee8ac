/*
 * Gson-mapped payload of a permission query: the permissions to check and whether results go to
 * Unity.
 */
package com.selnenex.cn.androidpermission;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JsonQueryPermission {
    @SerializedName("permissions")
    public ArrayList<String> permissions;
    @SerializedName("toUnity")
    public boolean toUnity;
}
