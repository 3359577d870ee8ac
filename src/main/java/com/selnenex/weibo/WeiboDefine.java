/*
 * Holds the shared identifiers, value keys, event names and result codes that the Weibo plugin and
 * its share process use with SDKHubManager and Unity.
 */
package com.selnenex.weibo;

/**
 * @Description: 微博模块定义常用字符串
 */
public class WeiboDefine {
    public final static String ID_PLUGIN = "name.plugin.weibo";
    public final static String ID_OAUTH = "name.process.weibo.oauth";
    public final static String ID_SHARE = "name.process.weibo.share";

    public final static String KEY_INSTALLL = "key.weibo.installed";
    public final static String KEY_WEIBO_SHARE_JSON = "key_weibo_share_json";
    //和unity交互的事件名字定义
    public final static String EVENT_LOGOUT = "event.weibo.logout";
    public final static String EVENT_CLEAR_TOKEN = "event.weibo.cleartoken";
    public final static String EVENT_SHARE = "event.weibo.share";

    public final static String EVENT_SHARE_RESULT = "event.weibo.share.result";

    /**
     * In this result-code set, negative values mean failure, and CODE_AUTHORIZE_SUCESS (1) is the
     * only positive code.
     */
    public final static int CODE_CANCLE = -2;
    public final static int CODE_FAIL = -1;
    public final static int CODE_AUTHORIZE_FAILED = -3;
    public final static int CODE_AUTHORIZE_SUCESS = 1;
    public final static int CODE_GET_TOKEN_FAILED = -4;
    public final static int CODE_REFRESG_TOKEN_FAILED = -5;


}
