/*
 * Gson target for share request JSON; each field takes the key named in its annotation, and scene
 * and shareType arrive as integers.
 */
package com.selnenex.qq;

import com.google.gson.annotations.SerializedName;

public class JsonQQShare {
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;
    @SerializedName("weburl")
    String weburl;
    @SerializedName("imageURL")
    String imageURL;
    @SerializedName("image")
    String image;
    @SerializedName("scene")
    int scene;
    @SerializedName("shareType")
    int shareType;
}
