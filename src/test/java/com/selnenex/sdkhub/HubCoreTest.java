/*
 * Checks the hub core directly: blackboard storage and conversions, NativeLog level mapping, the
 * home and app-availability helpers, activity tracking, event dispatch order, and how the plug-in
 * container treats unknown classes and processes.
 */
package com.selnenex.sdkhub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import com.selnenex.sdkhub.cache.BlackBoard;
import com.selnenex.sdkhub.config.JsonConfigPlugIn;
import com.selnenex.sdkhub.events.SDKEventMananger;
import com.selnenex.sdkhub.plugIn.PlugInContainer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HubCoreTest extends HubTest {
    @Test
    public void blackboardValuesAndHelpers() {
        hub().setValue("n", 5);
        hub().setBool("b", true);
        hub().getBlackBoard().setStringValue("s", "text");
        assertEquals(5, hub().getIntValue("n"));
        assertTrue(hub().getBool("b"));
        assertEquals("text", hub().getStringValue("s"));
        // An int stored through setValue reads back as its decimal text.
        assertEquals("5", hub().getStringValue("n"));
        assertEquals(Integer.valueOf(5), hub().getValue("n", Integer.class, 0));

        hub().NativeLog("e-line", "e");
        hub().NativeLog("w-line", "w");
        hub().NativeLog("other-line", "x");
        // The level string picks the Android log priority: e gives error, w gives warn, and
        // anything else gives debug.
        assertEquals(Log.ERROR, level("e-line"));
        assertEquals(Log.WARN, level("w-line"));
        assertEquals(Log.DEBUG, level("other-line"));

        hub().goHome();
        Intent home = shadowOf(hub().getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Availability follows the packages installed in the shadow package manager.
        assertFalse(hub().isAppAvailable("com.sina.weibo"));
        install("com.sina.weibo");
        assertTrue(hub().isAppAvailable("com.sina.weibo"));
    }

    private static int level(String msg) {
        return ShadowLog.getLogs().stream().filter(item -> msg.equals(item.msg)).findFirst().get().type;
    }

    @Test
    public void blackboardDefaultsAndStoredNull() {
        BlackBoard board = new BlackBoard();
        // Missing keys give false, 0 and an empty string, or the default that is passed in.
        assertFalse(board.getBoolValue("none"));
        assertTrue(board.getBoolValue("none", true));
        assertEquals(0, board.getIntValue("none"));
        assertEquals("", board.getStringValue("none"));
        board.setValue("k", "v");
        board.setValue("k", null);
        // Storing null counts as missing, so the default is returned.
        assertEquals("dflt", board.getValue("k", "dflt"));
        board.setValue("text", "yes");
        // Text read as Integer falls back to the given default, 7 here, instead of failing.
        assertEquals(Integer.valueOf(7), board.getValue("text", Integer.class, 7));
        assertTrue(board.getBoolValue("text", true));
    }

    @Test
    public void activitiesAreTrackedOncePerClassAndFinishedTogether() {
        BaseUnityGameActivity first = startMain();
        BaseUnityGameActivity second = org.robolectric.Robolectric.buildActivity(BaseUnityGameActivity.class).setup().get();
        // A second activity of the same class was not tracked, so removing it reports false and
        // finishAllActivity leaves it running.
        assertFalse(hub().removeActivity(second));
        hub().finishAllActivity();
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        // The sign helper and the activity's own MD5 method agree.
        assertEquals(first.GetSignMd5(), SignGet.GetSign(first));
    }

    @Test
    public void eventsReachListenersInOrderAndLateListenersGetLaterEvents() {
        SDKEventMananger events = new SDKEventMananger();
        List<String> seen = new ArrayList<>();
        events.addEventListener(handler("e", event -> {
            seen.add("first:" + event.getMsg());
            // This adds a listener while event 1 is being dispatched; the new listener misses that
            // event and gets only event 2, after the existing listeners.
            if (seen.size() == 1) {
                events.addEventListener(handler("e", later -> seen.add("added:" + later.getMsg())));
            }
        }));
        events.addEventListener(handler("e", event -> seen.add("second:" + event.getMsg() + event.getCode())));
        events.addEventListener(handler("other", event -> seen.add("other")));
        events.notifyEvent(this, "e", "1", 9);
        // Without a code the event carries 0, which shows as the trailing 0 in second:20.
        events.notifyEvent(this, "e", "2");
        // An event with no listener is dropped quietly.
        events.notifyEvent(this, "none");
        assertEquals(Arrays.asList("first:1", "second:19", "first:2", "second:20", "added:2"), seen);
    }

    @Test
    public void containerSkipsUnknownClassesAndAnswersMinusThreeForUnknownProcesses() {
        PlugInContainer container = new PlugInContainer();
        JsonConfigPlugIn missing = new JsonConfigPlugIn();
        missing.className = "com.selnenex.qq.MissingPlugIn";
        JsonConfigPlugIn permission = new JsonConfigPlugIn();
        permission.className = "com.selnenex.cn.androidpermission.AndroidPermissionsPlugin";
        // The class that cannot be found is skipped, and creation goes on with the next config.
        container.create(Arrays.asList(missing, permission));
        assertNotNull(container.getPlugIn("name.plugin.androidpermission"));
        assertEquals(1, container.getmMustList().size());
        // Unknown process ids answer -3, from the container and from the hub alike.
        assertEquals(-3, container.excuteProcess("name.process.qq.share"));
        assertEquals(-3, hub().excuteProcess("name.process.none"));
    }
}
