/*
 * Gson model of the payload sent with the Weibo share event; buildMessage reads its fields when it
 * builds the Weibo message.
 */
package com.selnenex.weibo;

import com.google.gson.annotations.SerializedName;

public class JsonWeiboShare {
    @SerializedName("title")
    String title;
    @SerializedName("url")
    String url;
    @SerializedName("text")
    String text;
    @SerializedName("imageUrl")
    String imageUrl;
    @SerializedName("extData")
    String extData;
    @SerializedName("imageBase64")
    String imageBase64;
    @SerializedName("superTalkName")
    String superTalkName;
    @SerializedName("superTalkSectionName")
    String superTalkSectionName;
}
