/*
 * Exercises SDKHubBridge, the static entry points through which the game calls into the hub.
 * callProcessWithEvent notifies listeners by event name. callProcessWithJson stores the JSON
 * message under the process's key and then runs the named process. Both report problems as
 * negative codes: -4 for an empty name, -5 for bad JSON and -6 for an unknown process. Other tests
 * cover the game-engine handler set by startGame, metadata and package queries, the isWXPaying
 * flag, JSON validation, and the restart that relaunches the main activity and exits.
 */
package com.selnenex.sdkhub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selnenex.qq.QQDefine;
import com.selnenex.sdkhub.events.SDKHubEvent;

import org.junit.Test;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

public class SDKHubBridgeTest extends HubTest {
    @Test
    public void callProcessWithEventReachesTheListenersOfThatEvent() {
        List<SDKHubEvent> events = listen("event.test");
        assertEquals(0, SDKHubBridge.callProcessWithEvent("event.test", "{\"a\":1}"));
        assertEquals("{\"a\":1}", events.get(0).getMsg());
        // An empty or null event name returns -4 before any listener is reached, which is why
        // events still holds one entry afterwards.
        assertEquals(-4, SDKHubBridge.callProcessWithEvent("", "x"));
        assertEquals(-4, SDKHubBridge.callProcessWithEvent(null, "x"));
        assertEquals(1, events.size());
    }

    @Test
    public void callProcessWithJsonStoresTheMessageAndRunsTheProcess() {
        BaseUnityGameActivity activity = startMain();
        // Returns 0 once the message is stored and the process has started, and the process needs
        // the main activity started above.
        assertEquals(0, SDKHubBridge.callProcessWithJson(QQDefine.ID_OAUTH, "{\"k\":1}"));
        assertEquals("{\"k\":1}", hub().getStringValue(QQDefine.KEY_QQ_OAUTH_PARAM_JSON_DATA));
        // The process starts an activity for result from the main activity, so the request shows
        // up on that activity's shadow.
        assertEquals(11101, lastRequest(activity).requestCode);
    }

    @Test
    public void callProcessWithJsonReturnCodes() {
        startMain();
        // The name is checked first (-4). An unknown process gives -6, and a known process with
        // malformed JSON gives -5.
        assertEquals(-4, SDKHubBridge.callProcessWithJson("", "{}"));
        assertEquals(-6, SDKHubBridge.callProcessWithJson("name.process.none", "{}"));
        assertEquals(-5, SDKHubBridge.callProcessWithJson(QQDefine.ID_OAUTH, "{not json"));
        // The key still reads empty after the -5, which shows the JSON is validated before
        // anything is stored.
        assertEquals("", hub().getStringValue(QQDefine.KEY_QQ_OAUTH_PARAM_JSON_DATA));
        // logout has no jsonKey: its message is not checked
        assertEquals(0, SDKHubBridge.callProcessWithJson(QQDefine.ID_LOGOUT, "{not json"));
        // -1 from the process itself: server-side login without QQ installed
        assertEquals(-1, SDKHubBridge.callProcessWithJson(QQDefine.EVENT_EXCUTE_OAUTH_SERVER, "{}"));
    }

    @Test
    public void gameEngineHandlerReceivesEveryUnityEvent() {
        List<String> started = new ArrayList<>();
        // The handler receives name, message and code, and is recorded here as "name|msg|code".
        hub().startGame((name, msg, code) -> started.add(name + "|" + msg + "|" + code));
        hub().getEventManager().notifyUnityEvent(this, "event.a", "m", 3);
        assertEquals("[event.a|m|3]", started.toString());
        // While a handler is set, the event goes only to it, so the game list stays empty.
        assertTrue(game.isEmpty());
        // Clearing the handler stops delivery, so event.b never reaches started.
        SDKHubBridge.setEventHandler(null);
        hub().getEventManager().notifyUnityEvent(this, "event.b", "m", 4);
        assertEquals(1, started.size());
    }

    @Test
    public void bridgeQueries() {
        // Answers 17 even before any activity exists.
        assertEquals(17, SDKHubBridge.GetPlatformType());
        // The metadata reads as "" until the main activity is started, then gives the manifest
        // value. An unknown key after start gives null rather than "".
        assertEquals("", SDKHubBridge.GetMetaStringValue("AF_STORE"));
        startMain();
        assertEquals("uc", SDKHubBridge.GetMetaStringValue("AF_STORE"));
        assertNull(SDKHubBridge.GetMetaStringValue("NO_SUCH_KEY"));
        assertEquals("3.8.1", new SDKHubBridge().getPackageVersionName());
        assertEquals(546, new SDKHubBridge().getPackageVersionCode());
        assertFalse(SDKHubBridge.isWXPaying());
        // isWXPaying reads this boolean from the hub's store, so setting it flips the answer.
        hub().setBool("data.wx.IsPaying", true);
        assertTrue(SDKHubBridge.isWXPaying());
        assertTrue(SDKHubBridge.isJsonValid("{\"a\":[1]}"));
        // A bare number counts as valid JSON. The truncated object below does not.
        assertTrue(SDKHubBridge.isJsonValid("12"));
        assertFalse(SDKHubBridge.isJsonValid("{a:"));
    }

    @Test
    public void restartAppRelaunchesTheGameAndEndsTheProcess() {
        // With no activity yet, the call must return quietly: no security manager is installed at
        // this point, so an exit would end the test run.
        SDKHubBridge.RestartApp();
        BaseUnityGameActivity activity = startMain();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission lets the finally block install the previous manager again.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SDKHubBridge.RestartApp();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        Intent relaunch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(BaseUnityGameActivity.class.getName(), relaunch.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TASK is set whatever other flags the relaunch
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
