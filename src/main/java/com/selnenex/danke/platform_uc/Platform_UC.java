/*
 * Connects the game's platform calls to the UC game SDK. Login, payment, logout and exit are
 * started on the SDK, and their results come back later through annotated event handlers that send
 * numeric codes and strings to _listener.receiveProcess. onCreate must run first: it registers the
 * event receiver, starts the SDK with the game ID and portrait orientation, and creates the ad
 * helper. onDestroy unregisters the receiver. When the SDK refuses a login, logout or exit call at
 * once, the same failure code as the matching event is sent. Ad calls go to Platform_UC_Ad, which
 * reports back through ProcessListener.
 */
package com.selnenex.danke.platform_uc;

import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.zalnetor.android_sdk_core.AbstractPlatform;
import com.zalnetor.android_sdk_core.ProductItem;
import com.zalnetor.android_sdk_core.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform_UC extends AbstractPlatform {

    private String TAG = "SDKUC";
    private SDKParams _sdkParams;
    private RoleInfo _roleInfo;
    private ProductItem productItem;
    private Platform_UC_Ad uc_ad;

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        // 通过@Subscribe注解订阅相应事件
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.d(TAG, "初始化成功");
        }

        @Subscribe(event = 2)
        private void onInitFailed() {
            Log.d(TAG, "初始化失败");
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.d(TAG, "登录成功");
            // Result shape is {"token": sid, "verification": "{\"sid\":sid}"}, so verification
            // holds a JSON string rather than a nested object.
            JSONObject result = new JSONObject();
            try {
                result.put("token", sid);
                JSONObject verification = new JSONObject();
                verification.put("sid", sid);
                result.put("verification", verification.toString());
            } catch (JSONException e) {
                Log.i("unity", "onLogin Exception:" + e.getMessage());
            }
            // Code 1 is sent even if building the JSON threw, in which case the payload may lack
            // fields.
            _listener.receiveProcess(1, result.toString());
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            Log.d(TAG, "登录失败");
            _listener.receiveProcess(3, desc);
        }


        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            Log.d(TAG, "订单创建成功");
            // Code 10 carries the order id the SDK assigned, so the game can match later events to
            // it.
            _listener.receiveProcess(10, orderInfo.getOrderId());
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            Log.d(TAG, "\u2f40\u4ed8\u754c\u2faf\u9000\u51fa");
            // Event 8 answers code 11 with the order id of the order being paid.
            _listener.receiveProcess(11, orderInfo.getOrderId());
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.d(TAG, "注销成功");
            _listener.receiveProcess(20, "");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Log.d(TAG, "注销失败");
            _listener.receiveProcess(22, "");

        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            Log.d(TAG, "退出成功");
            _listener.receiveProcess(50, "");

        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            Log.d(TAG, "取消退出，选择继续游戏");
            _listener.receiveProcess(51, "");

        }

        /**
         * 账号切换请求事件
         */
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            // An account switch request sends the same code 20 as a logout success, so the game
            // handles it as a logout; the sid is not passed on.
            _listener.receiveProcess(20, "");
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before initSdk so that init events 1 and 2 already have a receiver.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

        ParamInfo paramInfo = new ParamInfo();
        // 必填：游戏配置的业务ID,在游戏接入后台获取
        paramInfo.setGameId(AppConfig.GameId);
        paramInfo.setOrientation(UCOrientation.PORTRAIT);



        _sdkParams = new SDKParams();
        _sdkParams.put("gameParams", paramInfo);
        _sdkParams.put("game_had_request_permission", true);

        try {
            // A missing activity here is only printed; later SDK calls that are refused fall into
            // their own catch blocks.
            UCGameSdk.defaultSdk().initSdk(_activtiy, _sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }

        // uc_ad exists only after this line, so InitAdSDK, AdsShow and AdsRequestLoad rely on
        // onCreate having run.
        uc_ad = new Platform_UC_Ad(_activtiy,this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onLogin() {
        super.onLogin();
        try {
            // The outcome arrives later as event 4 or 5; a call the SDK refuses answers 3 at once.
            UCGameSdk.defaultSdk().login(_activtiy, null);
        } catch (AliNotInitException e) {
            _listener.receiveProcess(3, "not init");
        } catch (AliLackActivityException e) {
            _listener.receiveProcess(3, "lack activity");
        }
    }

    @Override
    public void LoginSendData(String data) {
        super.LoginSendData(data);
        // One RoleInfo is kept across calls; each call re-initialises the same object from the new
        // data string.
        if (_roleInfo == null) {
            _roleInfo = new RoleInfo();
        }
        _roleInfo.Init(data);
    }

    @Override
    public void onPay(String data) throws JSONException {
        super.onPay(data);

        // Kept in a field so the catch blocks below can report its order id.
        productItem = new ProductItem(data);
        //1.设置参数
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("callbackInfo", productItem.get_callbackInfo());
        sdkParams.put("notifyUrl", productItem.get_notifyUrl());


        sdkParams.put("amount", productItem.get_amount());
        sdkParams.put("cpOrderId", productItem.get_orderUniqueId());
        sdkParams.put("accountId", productItem.get_accountId());
        // signType is fixed to MD5, so the sign value passed in must be an MD5 signature.
        sdkParams.put("signType","MD5");
        sdkParams.put("sign", productItem.get_sign());

        try {
            //2.调用支付
            UCGameSdk.defaultSdk().pay(_activtiy, sdkParams);
        } catch (IllegalArgumentException e) {
            // All three refusals answer code 12 with the game's own order id, not an SDK one.
            _listener.receiveProcess(12, productItem.get_orderUniqueId());
        } catch (AliNotInitException e1) {
            _listener.receiveProcess(12, productItem.get_orderUniqueId());
        } catch (AliLackActivityException e2) {
            _listener.receiveProcess(12, productItem.get_orderUniqueId());
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        try {
            // The outcome arrives as event 13 or 14; a call the SDK refuses answers 22 at once.
            UCGameSdk.defaultSdk().logout(_activtiy, null);
        } catch (AliNotInitException e) {
            _listener.receiveProcess(22, "not init");
        } catch (AliLackActivityException e) {
            _listener.receiveProcess(22, "lack activity");
        }
    }

    @Override
    public void exitGame() {
        super.exitGame();

        try {
            // The outcome arrives as event 15 (exit) or 16 (cancelled); a call the SDK refuses
            // answers 51 at once, since the game has not exited.
            UCGameSdk.defaultSdk().exit(_activtiy, null);
        } catch (AliNotInitException e) {
            _listener.receiveProcess(51, "not init");
        } catch (AliLackActivityException e) {
            _listener.receiveProcess(51, "lack activity");
        }


    }

    @Override
    public void InitAds(String config) {
        // Guarded because uc_ad is only created in onCreate.
        if (uc_ad != null) {
            uc_ad.InitAds(config);
        }
    }

    @Override
    public void AdsShow(String adId) {

        uc_ad.AdsShow(adId);
    }

    @Override
    public void AdsRequestLoad(String adId) {

        uc_ad.AdsRequestLoad(adId);
    }

    /**
     * Lets Platform_UC_Ad send ad events to the same listener as the SDK events.
     */
    public void ProcessListener(int eventId, String eventData) {
        _listener.receiveProcess(eventId, eventData);
    }

    @Override
    public void InitAdSDK() {
        // Starts ad SDK init; needs onCreate to have created uc_ad.
        uc_ad.OnCreate();
    }
}
