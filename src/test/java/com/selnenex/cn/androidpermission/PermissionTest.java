/*
 * Drives the Android permission plug-in through hub events under Robolectric. The tests grant
 * permissions on the shadow application and answer the system's requests, then check plug-in
 * readiness, the stored flags and what reaches the game. Request code 20220722 appears throughout.
 */
package com.selnenex.cn.androidpermission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.selnenex.sdkhub.BaseUnityGameActivity;
import com.selnenex.sdkhub.HubTest;
import com.selnenex.sdkhub.SDKHubBridge;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.selnenex.sdkhub.plugIn.IPluginMustReady;
import com.selnenex.sdkhub.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class PermissionTest extends HubTest {
    /**
     * These three grants are what the request event needs before the plug-in counts as ready.
     */
    private static final String[] NECESSARY = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};
    private static final String REQUEST = "event.androidpermission.request";

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private IPluginMustReady plugIn() {
        return (IPluginMustReady) hub().getPlugIn(AndroidPermissionsDefine.ID_PLUGIN);
    }

    @Test
    public void grantedPermissionsMakeThePlugInReady() {
        // A request sent before any activity exists raises no state change, so the single change
        // counted comes from the second request.
        List<SDKHubEvent> changes = listen(AndroidPermissionsDefine.EVENT_ALL_REQ_PERMISSION_STATE_CHANGE);
        SDKHubBridge.callProcessWithEvent(REQUEST, "");
        startMain();
        grant(NECESSARY);
        SDKHubBridge.callProcessWithEvent(REQUEST, "");
        assertTrue(plugIn().getIsReady());
        // Readiness is also recorded in shared preferences and on the hub blackboard.
        assertTrue(SharedPrefsUtil.getValue(AndroidPermissionsDefine.KEY_PERMISSION_REQUESTED, false));
        assertTrue(hub().getBool("isPermissionDone"));
        assertEquals(1, changes.size());
        assertEquals("{\"msg\":\"success\"}|0", lastGame("event.androidpermission.request.result"));
    }

    @Test
    public void missingPermissionsAreRequestedOnce() {
        SDKHubBridge.callProcessWithEvent(REQUEST, "");
        BaseUnityGameActivity activity = startMain();
        // The request made before the activity existed is not replayed once it starts.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        grant(Manifest.permission.INTERNET);
        SDKHubBridge.callProcessWithEvent(REQUEST, "");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With only INTERNET granted, just the two missing permissions are asked for.
        assertEquals(20220722, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        assertFalse(plugIn().getIsReady());
        grant(NECESSARY);
        // Even with everything granted, a repeat request after one system prompt leaves the
        // plug-in unready and sends the game no result.
        SDKHubBridge.callProcessWithEvent(REQUEST, "");
        assertFalse(plugIn().getIsReady());
        assertNull(lastGame("event.androidpermission.request.result"));
    }

    @Test
    public void queryAnswersAllGrantedOrRequestsThenReportsTheResult() {
        BaseUnityGameActivity activity = startMain();
        String query = "{\"permissions\":[\"" + Manifest.permission.READ_PHONE_STATE + "\"],\"toUnity\":true}";
        grant(Manifest.permission.READ_PHONE_STATE);
        SDKHubBridge.callProcessWithEvent(AndroidPermissionsDefine.EVENT_EXCUTE_QUERY, query);
        assertEquals("all granted|0", lastGame(AndroidPermissionsDefine.EVENT_EXCUTE_QUERY_RESULT));

        // Swapping the permission name gives a query for a permission that is not granted, so the
        // plug-in asks the system.
        query = query.replace("READ_PHONE_STATE", "WRITE_EXTERNAL_STORAGE");
        SDKHubBridge.callProcessWithEvent(AndroidPermissionsDefine.EVENT_EXCUTE_QUERY, query);
        assertEquals(20220722, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerPermissionRequest(activity);
        // The answer comes back with the permission still denied, so the game gets the failure
        // text, spelled as the code spells it, with code -1.
        assertEquals("not all granded|-1", lastGame(AndroidPermissionsDefine.EVENT_EXCUTE_QUERY_RESULT));

        SDKHubBridge.callProcessWithEvent(AndroidPermissionsDefine.EVENT_EXCUTE_QUERY, query);
        // Granting before the answer arrives turns the same query into a success.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermissionRequest(activity);
        assertEquals("finished|0", lastGame(AndroidPermissionsDefine.EVENT_EXCUTE_QUERY_RESULT));
        int answers = game.size();
        // A late answer with the same request code and empty arrays sends the game nothing more,
        // as the unchanged count shows.
        activity.onRequestPermissionsResult(20220722, new String[0], new int[0]);
        assertEquals(answers, game.size());
    }

    @Test
    public void emptyQueryAnswersPermissionEmptyAndNativeQueriesStayInTheHub() {
        startMain();
        List<SDKHubEvent> nativeResults = listen(AndroidPermissionsDefine.EVENT_EXCUTE_QUERY_RESULT);
        // An empty permission list with toUnity set is answered to the game at once with code 0.
        SDKHubBridge.callProcessWithEvent(AndroidPermissionsDefine.EVENT_EXCUTE_QUERY, "{\"permissions\":[],\"toUnity\":true}");
        assertEquals("permission empty|0", lastGame(AndroidPermissionsDefine.EVENT_EXCUTE_QUERY_RESULT));
        // An empty payload is answered only inside the hub: the listener sees the message and the
        // game count stays at one.
        SDKHubBridge.callProcessWithEvent(AndroidPermissionsDefine.EVENT_EXCUTE_QUERY, "");
        assertEquals("permission empty", nativeResults.get(0).getMsg());
        assertEquals(1, game.size());
    }
}
