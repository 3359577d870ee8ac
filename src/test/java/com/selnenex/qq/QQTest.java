/*
 * Tests the QQ plug-in end to end under Robolectric. Hub events and processes start login, share
 * and group activities as intents for result. Replies are fed back through onActivityResult with
 * request code 11101 for login and 10103 or 10104 for shares. Results reach the game as recorded
 * events, and the plug-in's Tencent object is read directly to inspect its session.
 */
package com.selnenex.qq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.selnenex.sdkhub.BaseUnityGameActivity;
import com.selnenex.sdkhub.HubTest;
import com.selnenex.sdkhub.SDKHubBridge;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

public class QQTest extends HubTest {
    /**
     * Both the client and the server-side login processes answer the game under this event name.
     */
    private static final String OAUTH_RESULT = "event.qq.oauth.result";
    /**
     * The image payload sent with every share; the first share test checks the saved file's text
     * against it.
     */
    private static final String IMAGE = "aGVsbG8=";

    private Tencent api() {
        return ((QQPlugIn) hub().getPlugIn(QQDefine.ID_PLUGIN)).getAPI();
    }

    private static Intent qqReply(String response) {
        // Wraps a response string under the key_response extra, where the plug-in reads QQ's
        // reply.
        return new Intent().putExtra("key_response", response);
    }

    @Test
    public void stateIsRefreshedOnCreateResumeAndRequest() {
        startMain();
        // Install flags are filled when the main activity is created, so installing QQ afterwards
        // changes nothing until the activity pauses and resumes.
        assertFalse(hub().getBool(QQDefine.KEY_QQ_INSTALL));
        install(Tencent.QQ_PACKAGE);
        assertFalse(hub().getBool(QQDefine.KEY_QQ_SUPPORT_SHARE_QQ));
        main.pause().resume();
        assertTrue(hub().getBool(QQDefine.KEY_QQ_INSTALL));
        assertTrue(hub().getBool(QQDefine.KEY_QQ_SUPPORT_SHARE_QQ));
        assertTrue(hub().getBool(QQDefine.KEY_QQ_SUPPORT_SHARE_ZONG));
        hub().setBool(QQDefine.KEY_QQ_INSTALL, false);
        // The refresh-state event rereads the install state on demand, which restores the flag
        // cleared just before.
        SDKHubBridge.callProcessWithEvent(QQDefine.EVENT_EXCUTE_REFRESH_STATE, "");
        assertTrue(hub().getBool(QQDefine.KEY_QQ_INSTALL));
    }

    @Test
    public void clientLoginSendsTheTokenAndThenAnswersFromTheCachedSession() throws Exception {
        BaseUnityGameActivity activity = startMain();
        // Client login answers 0 at once and then waits for the reply to request 11101.
        assertEquals(0, SDKHubBridge.callProcessWithJson(QQDefine.ID_OAUTH, "{}"));
        ShadowActivity.IntentForResult login = lastRequest(activity);
        assertEquals(11101, login.requestCode);
        assertEquals("all", login.intent.getStringExtra("scope"));
        reply(activity, 11101, Activity.RESULT_OK, qqReply("{\"access_token\":\"tok\",\"expires_in\":\"60\",\"openid\":\"oid\"}"));
        // the server-side process answers the same request with the raw response
        String sent = game.stream().filter(event -> event.startsWith(OAUTH_RESULT + "|{\"ret\"")).findFirst().get();
        // The event text ends in "|0", so two characters are cut from the end along with the name
        // prefix to leave the JSON. expires_in is a string in the reply but a number in the
        // result.
        JSONObject result = new JSONObject(sent.substring(OAUTH_RESULT.length() + 1, sent.length() - 2));
        assertEquals("tok", result.getString("accessToken"));
        assertEquals("oid", result.getString("openid"));
        assertEquals(60, result.getInt("expires_in"));

        game.clear();
        SDKHubBridge.callProcessWithJson(QQDefine.ID_OAUTH, "{}");
        // The second login starts no activity: the cached session answers directly with the same
        // token.
        assertNull(lastRequest(activity));
        assertTrue(lastGame(OAUTH_RESULT).contains("\"accessToken\":\"tok\""));
    }

    @Test
    public void clientLoginCancelErrorAndEmptyReply() {
        BaseUnityGameActivity activity = startMain();
        SDKHubBridge.callProcessWithJson(QQDefine.ID_OAUTH, "{}");
        reply(activity, 11101, Activity.RESULT_CANCELED, null);
        assertEquals("取消,登录失败|" + QQDefine.ON_CANCEL, lastGame(OAUTH_RESULT));
        // Result code 1 with an error code extra reports that error code, -6 here, as the answer
        // code.
        reply(activity, 11101, 1, new Intent().putExtra("key_error_code", -6));
        assertEquals("登陆错误，登录失败|-6", lastGame(OAUTH_RESULT));
        // An OK reply whose JSON is empty counts as a failure.
        reply(activity, 11101, Activity.RESULT_OK, qqReply("{}"));
        assertEquals("返回为空,登录失败|" + QQDefine.ON_FAILED, lastGame(OAUTH_RESULT));
        reply(activity, 10100, Activity.RESULT_CANCELED, null);
        // Each of the three handled replies reaches the game twice, the reply to request 10100 is
        // ignored, and no session was stored.
        assertEquals(6, game.size());
        assertFalse(api().isSessionValid());
    }

    @Test
    public void serverSideLoginNeedsQQAndForwardsTheRawResponse() {
        BaseUnityGameActivity activity = startMain();
        // Server-side login first checks that QQ is installed and answers -99 when it is not.
        assertEquals(-1, SDKHubBridge.callProcessWithJson(QQDefine.EVENT_EXCUTE_OAUTH_SERVER, "{}"));
        assertEquals("qq is not install|-99", lastGame(OAUTH_RESULT));
        install(Tencent.QQ_PACKAGE);
        api().setAccessToken("old", "60");
        assertEquals(0, SDKHubBridge.callProcessWithJson(QQDefine.EVENT_EXCUTE_OAUTH_SERVER, "{}"));
        // An earlier token is cleared before the new login starts, and the request asks only for
        // the simple user info scope.
        assertFalse(api().isSessionValid());
        assertEquals("get_simple_userinfo", lastRequest(activity).intent.getStringExtra("scope"));
        game.clear();
        reply(activity, 11101, Activity.RESULT_OK, qqReply("{\"code\":\"c1\"}"));
        // The reply is forwarded to the game untouched, with code 0.
        assertEquals("{\"code\":\"c1\"}|0", lastGame(OAUTH_RESULT));
    }

    @Test
    public void logoutEndsTheSession() {
        startMain();
        api().setAccessToken("tok", "60");
        api().setOpenId("oid");
        // The logout process answers 0; a fresh token is set before the logout event so each path
        // is shown to clear the session.
        assertEquals(0, SDKHubBridge.callProcessWithJson(QQDefine.ID_LOGOUT, ""));
        assertFalse(api().isSessionValid());
        api().setAccessToken("tok", "60");
        SDKHubBridge.callProcessWithEvent(QQDefine.EVENT_EXCUTE_LOGOUT, "");
        assertFalse(api().isSessionValid());
    }

    private ShadowActivity.IntentForResult share(Activity activity, int scene, int shareType) {
        // Builds the share JSON from the scene and share type; the other fields are fixed.
        SDKHubBridge.callProcessWithEvent(QQDefine.EVENT_EXCUTE_SHARE, "{\"scene\":" + scene + ",\"shareType\":" + shareType
                + ",\"title\":\"t\",\"description\":\"d\",\"weburl\":\"https://w\",\"image\":\"" + IMAGE + "\"}");
        // The share is posted to the main looper rather than started at once, so nothing is
        // requested until the looper idles.
        assertNull("posted to the main thread", lastRequest(activity));
        shadowOf(Looper.getMainLooper()).idle();
        return lastRequest(activity);
    }

    @Test
    public void shareGoesToChatQzoneOrShuoshuoWithTheSavedImage() throws Exception {
        BaseUnityGameActivity activity = startMain();
        ShadowActivity.IntentForResult chatWeb = share(activity, QQDefine.QQ_SESSION, QQDefine.WEB);
        assertEquals("com.tencent.mobileqq.shareToQQ", chatWeb.intent.getAction());
        assertEquals(10103, chatWeb.requestCode);
        assertEquals(1, chatWeb.intent.getIntExtra("req_type", 0));
        assertEquals("https://w", chatWeb.intent.getStringExtra("targetUrl"));
        // The image payload is written to a local file, and the share intent carries its path.
        File image = new File(chatWeb.intent.getStringExtra("imageLocalUrl"));
        assertEquals("hello", new String(Files.readAllBytes(image.toPath())));

        ShadowActivity.IntentForResult chatImage = share(activity, QQDefine.QQ_SESSION, QQDefine.IMAGE);
        // An image-only chat share switches req_type and drops the link.
        assertEquals(5, chatImage.intent.getIntExtra("req_type", 0));
        assertNull(chatImage.intent.getStringExtra("targetUrl"));

        ShadowActivity.IntentForResult zone = share(activity, QQDefine.QQ_ZONE, QQDefine.IMAGE);
        assertEquals("com.tencent.mobileqq.shareToQzone", zone.intent.getAction());
        assertEquals(10104, zone.requestCode);
        assertEquals(5, zone.intent.getIntExtra("req_type", 0));
        // Qzone shares keep the link even for an image share and send the image as a one-item
        // list.
        assertEquals("https://w", zone.intent.getStringExtra("targetUrl"));
        assertEquals(1, zone.intent.getStringArrayListExtra("imageUrl").size());

        // Scene 7 goes to the publish action with req_type 3, which carries no title.
        ShadowActivity.IntentForResult shuoshuo = share(activity, 7, QQDefine.WEB);
        assertEquals("com.tencent.mobileqq.publishToQzone", shuoshuo.intent.getAction());
        assertEquals(3, shuoshuo.intent.getIntExtra("req_type", 0));
        assertNull(shuoshuo.intent.getStringExtra("title"));
    }

    @Test
    public void shareResultsReachTheGame() {
        BaseUnityGameActivity activity = startMain();
        // Share replies are told apart from login replies by their request codes 10103 and 10104.
        reply(activity, 10103, Activity.RESULT_OK, qqReply("{\"ret\":0}"));
        assertEquals("finish|0", lastGame(QQDefine.EVENT_EXCUTE_SHARE_RESULT));
        reply(activity, 10104, Activity.RESULT_CANCELED, null);
        assertEquals("cancle|" + QQDefine.ON_CANCEL, lastGame(QQDefine.EVENT_EXCUTE_SHARE_RESULT));
        reply(activity, 10104, 1, new Intent().putExtra("key_error_code", -5).putExtra("key_error_msg", "bad"));
        // An error is reported in the message text while the answer code stays 0.
        assertEquals("error:-5,errMsg=bad|0", lastGame(QQDefine.EVENT_EXCUTE_SHARE_RESULT));
        reply(activity, 11101, Activity.RESULT_CANCELED, null);
        // Three share replies give one event each, and the login reply adds two more.
        assertEquals(5, game.size());
    }

    /**
     * Native graphics mode lets Bitmap.compress produce real PNG bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveBitmapToFileWritesTheBytes() throws Exception {
        startMain();
        ProcessFunctionQQShare share = (ProcessFunctionQQShare) hub().getPlugIn(QQDefine.ID_PLUGIN).getProcessById(QQDefine.ID_SHARE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String path = share.saveBitmapToFile("shot.png", png.toByteArray());
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(path).toPath()));
        // An empty file name or null data writes nothing and returns an empty path.
        assertEquals("", share.saveBitmapToFile("", new byte[]{1}));
        assertEquals("", share.saveBitmapToFile("a.jpg", null));
    }

    @Test
    public void addGroupReportsWhetherQQWasLaunched() {
        BaseUnityGameActivity activity = startMain();
        SDKHubBridge.callProcessWithEvent(QQDefine.EVENT_EXCUTE_ADDGROUP, "{\"groupKey\":\"key1\"}");
        assertEquals("\"err\":0,\"msg\":\"sucess\"|0", lastGame(QQDefine.EVENT_QQ_ADDGROUP_RESULT));
        // The started intent's data ends with the URL-encoded group key.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("k%3Dkey1"));
        // Making activity starts fail when nothing resolves them shows that a failed launch is
        // reported as QQ not installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        SDKHubBridge.callProcessWithEvent(QQDefine.EVENT_EXCUTE_ADDGROUP, "{\"groupKey\":\"key1\"}");
        assertEquals("\"err\":-99,\"msg\":\"qq is not install\"|-99", lastGame(QQDefine.EVENT_QQ_ADDGROUP_RESULT));
    }

    @Test
    public void qqListenerLogsCallbacksOnItsHandlersThread() throws Exception {
        startMain();
        QQListener listener = new QQListener();
        // Calls the listener's three callbacks off the main thread.
        Thread sdk = new Thread(() -> {
            listener.onComplete(new JSONObject());
            listener.onError(new UiError(-1, "denied", "detail"));
            listener.onCancel();
        });
        sdk.start();
        sdk.join();
        // Nothing is logged while that thread runs, because the listener posts its logging to the
        // main looper.
        assertFalse(logged("--- qq onCancel"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("--- qq complete response:{}"));
        // Errors are logged under the onError tag, with the UiError's message included.
        assertTrue(ShadowLog.getLogsForTag("onError").get(0).msg.contains("denied"));
        assertTrue(logged("--- qq onCancel"));
    }

    /**
     * True if any captured log line's message equals msg exactly.
     */
    private static boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(item -> msg.equals(item.msg));
    }
}
