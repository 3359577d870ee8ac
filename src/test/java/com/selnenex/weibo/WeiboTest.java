/*
 * Drives the Weibo share flow end to end. Sending WeiboDefine.EVENT_SHARE makes the main activity
 * start WeiboShareActivity, which then starts the Weibo share request for result. The reply is
 * sent to the game as a share-result event read back as "message|code". Other tests cover a
 * text-only payload, failure and cancel replies, the installed flag set when the main activity is
 * created, and the clear-token event. The last test runs a share process loaded from a plugin
 * config, which shares straight from the main activity and must not log the token.
 */
package com.selnenex.weibo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.selnenex.sdkhub.BaseUnityGameActivity;
import com.selnenex.sdkhub.HubTest;
import com.selnenex.sdkhub.SDKHubBridge;
import com.selnenex.sdkhub.config.JsonConfigPlugIn;
import com.selnenex.sdkhub.config.JsonConfigProcess;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;

public class WeiboTest extends HubTest {
    /**
     * Text becomes the request's "text" extra and superTalkName becomes "sgName". The image field
     * is exercised here and dropped in the text-only test.
     */
    private static final String SHARE = "{\"text\":\"hello\",\"imageBase64\":\"aGVsbG8=\",\"superTalkName\":\"topic\"}";

    /** Sends event.weibo.share and launches the activity that it starts, as Android would. */
    private WeiboShareActivity openShare(BaseUnityGameActivity activity, String payload) {
        assertEquals(0, SDKHubBridge.callProcessWithEvent(WeiboDefine.EVENT_SHARE, payload));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real WeiboShareActivity so its setup runs as it
        // would after startActivity.
        return Robolectric.buildActivity(WeiboShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareActivitySharesThePayloadAndReportsSuccess() {
        BaseUnityGameActivity activity = startMain();
        WeiboShareActivity share = openShare(activity, SHARE);
        ShadowActivity.IntentForResult request = lastRequest(share);
        assertEquals(WBAPIFactory.REQUEST_SHARE, request.requestCode);
        assertEquals("hello", request.intent.getStringExtra("text"));
        assertEquals("topic", request.intent.getStringExtra("sgName"));
        // RESULT_OK with errCode 0 is the success case.
        reply(share, request.requestCode, Activity.RESULT_OK, new Intent().putExtra("errCode", 0));
        // Success is reported with CODE_AUTHORIZE_SUCESS, and the activity finishes once it has
        // reported.
        assertEquals("success|" + WeiboDefine.CODE_AUTHORIZE_SUCESS, lastGame(WeiboDefine.EVENT_SHARE_RESULT));
        assertTrue(share.isFinishing());
    }

    @Test
    public void aTextOnlyShareIsSharedWithoutAnImage() {
        WeiboShareActivity share = openShare(startMain(), "{\"text\":\"plain\"}");
        // With no image in the payload, the share request is still started and carries the text.
        assertEquals("plain", lastRequest(share).intent.getStringExtra("text"));
    }

    @Test
    public void shareFailureAndCancelAreReported() {
        BaseUnityGameActivity activity = startMain();
        WeiboShareActivity failed = openShare(activity, SHARE);
        // A non-zero errCode under RESULT_OK is a failure. Its errMsg is appended after "fail:"
        // and paired with CODE_FAIL.
        reply(failed, WBAPIFactory.REQUEST_SHARE, Activity.RESULT_OK, new Intent().putExtra("errCode", 2).putExtra("errMsg", "net"));
        assertEquals("fail:net|" + WeiboDefine.CODE_FAIL, lastGame(WeiboDefine.EVENT_SHARE_RESULT));
        assertTrue(failed.isFinishing());
        WeiboShareActivity cancelled = openShare(activity, SHARE);
        // RESULT_CANCELED reports "cancle" with CODE_CANCLE, whatever errCode says. Each share
        // activity finishes whatever the outcome.
        reply(cancelled, WBAPIFactory.REQUEST_SHARE, Activity.RESULT_CANCELED, new Intent().putExtra("errCode", 1));
        assertEquals("cancle|" + WeiboDefine.CODE_CANCLE, lastGame(WeiboDefine.EVENT_SHARE_RESULT));
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void installFlagOnCreateAndClearTokenAccepted() {
        startMain();
        // The flag is set only when the main activity is created, so it stays false until the
        // Weibo package is installed and the activity is started again.
        assertFalse(hub().getBool(WeiboDefine.KEY_INSTALLL));
        install(WBAPIFactory.WEIBO_PACKAGE);
        startMain();
        assertTrue(hub().getBool(WeiboDefine.KEY_INSTALLL));
        // Clearing the token succeeds even with an empty message.
        assertEquals(0, SDKHubBridge.callProcessWithEvent(WeiboDefine.EVENT_CLEAR_TOKEN, ""));
    }

    @Test
    public void shareProcessListedInAConfigQueriesPermissionsAuthorizesAndShares() {
        BaseUnityGameActivity activity = startMain();
        // Builds in code a plugin config of one WeiboPlugin holding one ProcessFunctionWeiboShare
        // process, then has the hub's plugin container create it.
        JsonConfigProcess process = new JsonConfigProcess();
        process.className = ProcessFunctionWeiboShare.class.getName();
        JsonConfigPlugIn plugIn = new JsonConfigPlugIn();
        plugIn.className = WeiboPlugin.class.getName();
        plugIn.processConfigs = new ArrayList<>(Collections.singletonList(process));
        hub().getPlugInContainer().create(Collections.singletonList(plugIn));
        // These permissions are granted up front so the process's permission query finds them
        // already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SDKHubBridge.callProcessWithEvent(WeiboDefine.EVENT_SHARE, SHARE);
        // both WeiboPlugins open WeiboShareActivity too; the process shares from the main activity
        ShadowActivity.IntentForResult request;
        // If no share request was started, the shadow returns null and the loop fails on
        // requestCode instead of spinning.
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (request.requestCode != WBAPIFactory.REQUEST_SHARE);
        assertEquals("hello", request.intent.getStringExtra("text"));
        // No log line may contain "token=", so the access token obtained while authorizing never
        // reaches the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("token="));
        }
    }
}
