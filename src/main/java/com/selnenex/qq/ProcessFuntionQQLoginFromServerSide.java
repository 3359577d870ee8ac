/*
 * Starts a QQ server-side login through the Tencent SDK and forwards the SDK's raw JSON reply as
 * an "event.qq.oauth.result" event. The process id is EVENT_EXCUTE_OAUTH_SERVER, but the trigger
 * it listens for is EVENT_EXCUTE_OAUTH, the same name the client-side login listens for. excute
 * requires QQ to be installed, logs out any valid session and calls loginServerSide. The answer
 * comes back through the main activity's result event into loginListener and then onResult.
 */
package com.selnenex.qq;

import static com.selnenex.qq.QQDefine.*;

import android.content.Intent;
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

public class ProcessFuntionQQLoginFromServerSide extends BaseProcessFunction {

    public ProcessFuntionQQLoginFromServerSide() {
        setId(EVENT_EXCUTE_OAUTH_SERVER);
    }

    @Override
    public void onCreate(JsonConfigProcess jsonProcess, IPlugIn plugIn) {
        super.onCreate(jsonProcess, plugIn);

        ProcessInfo info = new ProcessInfo();
        info.processId = getId();
        info.pluginId = getParentPlugIn().getId();
        info.jsonKey = KEY_QQ_OAUTH_PARAM_JSON_DATA;

        SDKHubManager.getInstance().registProcessInfo(info);

        Log.d(getId(), "--- qqOAthComponent onCreate");

        addEventListener(new ISDKEventHandler() {
            @Override
            public void handleEvent(SDKHubEvent event) {
                // Every activity result is logged, but only request codes 10102 and 11101 are
                // passed to the SDK.
                Log.d("QQLogin", "--- #>onActivityResult " + event.getRequestCode() +
                        " resultCode=" + event.getCode());

                int reqCode = event.getRequestCode();
                if (reqCode == 10102 || reqCode == 11101) {
                    Tencent.onActivityResultData(event.getRequestCode(), event.getCode(), (Intent) event.getObject(), loginListener);
                }
                Log.d(getId(),"--- handleEvent: ProcessFuntionQQLogin handle mainActivity result");

            }

            @Override
            public String getInterestEventName() {
                return "sdkhub.event.mainActivityResult";
            }
        });

        addEventListener(new ISDKEventHandler() {
            @Override
            public void handleEvent(SDKHubEvent event) {
                Log.d(getId(),"--- handleEvent: EVENT_EXCUTE_QQ_OAUTH ");
                excute();
            }

            @Override
            public String getInterestEventName() {
                return EVENT_EXCUTE_OAUTH;
            }
        });
    }



    @Override
    public int excute() {
        Tencent mTencent = ((QQPlugIn)getParentPlugIn()).getAPI();

        if (mTencent != null )
        {
            // Without QQ installed the request ends here: -99 is posted and -1 is returned, where
            // every other run returns 0.
            if (!mTencent.isQQInstalled(SDKHubManager.getInstance().getActivity()))
            {
                SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, "event.qq.oauth.result",
                        "qq is not install", -99);
                return -1;
            }

            HashMap<String, Object> args = new HashMap<>();
            args.put(Constants.KEY_SCOPE, "all");
            //是否开启二维码：true：开启二维码;false:不开启二维码
            args.put(Constants.KEY_QRCODE, false);

            // An existing valid session is logged out first, so each run goes through a fresh
            // server-side login.
            if (mTencent.isSessionValid())
            {
                mTencent.logout(SDKHubManager.getInstance().getActivity());
            }
            // The scope requested is get_simple_userinfo; with a null SDK instance none of this
            // runs.
            mTencent.loginServerSide(SDKHubManager.getInstance().getActivity(), "get_simple_userinfo", loginListener);
        }
        return 0;
    }

    /**
     * Posts every outcome under "event.qq.oauth.result"; for errors the code is the SDK's own
     * errorCode.
     */
    @Override
    public void onResult(int code, String loginData)
    {
        // the success message carries the login credentials, so it is not logged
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

            if (response == null) {

                onResult(ON_FAILED, "返回为空,登录失败");
                return;
            }

            // An empty object is handled like a null response and reported as ON_FAILED.
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {

                onResult(ON_FAILED, "返回为空,登录失败");
                return;
            }

            // The reply is forwarded as received. Unlike the client-side login, nothing is stored
            // into the Tencent instance.
            onResult(ON_COMPLETE, jsonResponse.toString());
        }

        @Override
        public void onError(UiError e) {

            Log.w("TAG", "--- # onError=" + e.toString());
            onResult(e.errorCode, "登陆错误，登录失败");
        }
    };
}
