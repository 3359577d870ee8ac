/*
 * Signs the user in to QQ through the Tencent SDK and reports the access token, expiry and openid
 * as an "event.qq.oauth.result" event. An EVENT_EXCUTE_OAUTH event runs excute. excute answers at
 * once from a still-valid session or else opens the SDK login. The SDK's answer returns through
 * the main activity's result event and reaches loginListener. On success loginListener stores the
 * credentials in the shared Tencent instance with initOpenidAndToken, rebuilds the result JSON
 * from that instance, and onResult posts it.
 */
package com.selnenex.qq;

import static com.selnenex.qq.QQDefine.*;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.config.JsonConfigProcess;
import com.selnenex.sdkhub.config.ProcessInfo;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.selnenex.sdkhub.plugIn.IPlugIn;
import com.selnenex.sdkhub.process.BaseProcessFunction;
import com.selnenex.sdkhub.util.LogUtil;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcessFuntionQQLogin extends BaseProcessFunction {

    public ProcessFuntionQQLogin() {
        setId(ID_OAUTH);
    }

    @Override
    public void onCreate(JsonConfigProcess jsonProcess, IPlugIn plugIn) {
        super.onCreate(jsonProcess, plugIn);
        // The process is registered with the hub under KEY_QQ_OAUTH_PARAM_JSON_DATA as its JSON
        // key, the same key the server-side login registers.
        ProcessInfo info = new ProcessInfo();
        info.processId = getId();
        info.pluginId = getParentPlugIn().getId();
        info.jsonKey = KEY_QQ_OAUTH_PARAM_JSON_DATA;

        SDKHubManager.getInstance().registProcessInfo(info);

        Log.d(getId(), "--- qqOAthComponent onCreate");

        // Only activity results with request code 10102 or 11101 go to the SDK, which then calls
        // back into loginListener.
        addEventListener(new ISDKEventHandler() {
            @Override
            public void handleEvent(SDKHubEvent event) {

                int reqCode = event.getRequestCode();
                if (reqCode == 10102 || reqCode == 11101) {
                    Log.w("QQLogin", "--- #>onActivityResult " + event.getRequestCode() +
                            " resultCode=" + event.getCode());
                    Tencent.onActivityResultData(event.getRequestCode(), event.getCode(), (Intent) event.getObject(), loginListener);
                }
            }

            @Override
            public String getInterestEventName() {
                return "sdkhub.event.mainActivityResult";
            }
        });

        addEventListener(new ISDKEventHandler() {
            @Override
            public void handleEvent(SDKHubEvent event) {
                Log.w(getId(),"--- handleEvent: EVENT_EXCUTE_QQ_OAUTH ");
                excute();
            }

            @Override
            public String getInterestEventName() {
                return EVENT_EXCUTE_OAUTH;
            }
        });
    }

    /**
     * getString throws when a key is missing, and the catch turns that into a log line. The
     * instance changes only when all three values are non-empty. A null instance makes the call do
     * nothing.
     */
    public static void initOpenidAndToken(JSONObject jsonObject, Tencent mTencent)
    {
        if (null != mTencent)
        {
            try
            {
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId))
                {
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                }
            }
            catch (Exception e)
            {
                LogUtil.e("QQ", "qq initOpenidAndToken failed! msg=" + e.getMessage());
            }
        }
    }



    @Override
    public int excute() {
        Tencent mTencent = ((QQPlugIn)getParentPlugIn()).getAPI();

        // With no SDK instance nothing is posted, and 0 is still returned.
        if (mTencent != null )
        {
            HashMap<String, Object> args = new HashMap<>();
            args.put(Constants.KEY_SCOPE, "all");
            //是否开启二维码：true：开启二维码;false:不开启二维码
            args.put(Constants.KEY_QRCODE, false);

            // A valid session skips the login screen and posts the stored credentials directly.
            // Example: token "abc", expiry 7200 and openid "u1" give
            // {"ret":0,"accessToken":"abc","expires_in":7200,"openid":"u1"}, with expires_in left
            // unquoted.
            if (!mTencent.isSessionValid())
            {
                mTencent.login(SDKHubManager.getInstance().getActivity(), loginListener,args);
            }
            else
            {
                LogUtil.debug("--- QQ SessionValid is true,return accessToken");
                String qqLoginData = String.format("{\"ret\":0,\"accessToken\":\"%s\"," +
                                "\"expires_in\":%s,\"openid\":\"%s\"}",
                        mTencent.getAccessToken(), mTencent.getExpiresIn(),
                        mTencent.getOpenId());
                SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this,
                        "event.qq.oauth.result", qqLoginData, ON_COMPLETE);
            }
        }
        return 0;
    }

    /**
     * Every login outcome passes through here and is posted under "event.qq.oauth.result" with the
     * code unchanged, so an SDK error code reaches listeners as the result code.
     */
    @Override
    public void onResult(int code, String loginData)
    {
        // the success message carries the access token, so it is not logged
        LogUtil.debug("--- WXOAuth onResult code=" + code + ",msg=" + (code == ON_COMPLETE ? "***" : loginData));
        LogUtil.debug("--- WXOAuth onResult getInstance is null=" + (SDKHubManager.getInstance() == null) +
                ",getEventManager is null=" + (SDKHubManager.getInstance().getEventManager() == null));
        SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this,
                "event.qq.oauth.result", getNotNullStr(loginData), code);
    }

    // 去登陆
    private IUiListener loginListener = new DefaultUiListener() {
        @Override
        public void onCancel() {

            Log.w("TAG", "--- # onCancel");

            onResult(ON_CANCEL, "取消,登录失败");
        }

        @Override
        public void onComplete(Object response) {

            Log.w("TAG", "--- # onComplete rsp is null=" + (response == null));

            // A null or empty JSON response is reported as ON_FAILED.
            if (response == null) {

                onResult(ON_FAILED, "返回为空,登录失败");
                return;
            }

            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {

                onResult(ON_FAILED, "返回为空,登录失败");
                return;
            }

            // The reply is stored into the shared instance first and the result is then read back
            // from it, so the posted JSON has the same shape as the valid-session reply in excute.
            Tencent mTencent = ((QQPlugIn)getParentPlugIn()).getAPI();
            initOpenidAndToken(jsonResponse, mTencent);

                String qqLoginData = String.format("{\"ret\":0,\"accessToken\":\"%s\"," +
                                "\"expires_in\":%s,\"openid\":\"%s\"}",
                        mTencent.getAccessToken(), mTencent.getExpiresIn(),
                        mTencent.getOpenId());
            Log.w("TAG", "--- # qq result openid=" + mTencent.getOpenId());

            onResult(ON_COMPLETE, qqLoginData);
        }

        @Override
        public void onError(UiError e) {

            Log.w("TAG", "--- # onError=" + e.toString());
            onResult(e.errorCode, "登陆错误，登录失败");
        }
    };
}
