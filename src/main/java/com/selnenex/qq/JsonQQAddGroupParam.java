/*
 * Gson target for add-group events; groupKey builds the join link.
 */
package com.selnenex.qq;

import com.google.gson.annotations.SerializedName;

public class JsonQQAddGroupParam {
    //进群秘钥
    @SerializedName("groupKey")
    String groupKey;
    @SerializedName("qqValue")
    String qqValue;
}
