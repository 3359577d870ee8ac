/*
 * Checks that the main game activity and UnityActivityLifeEventsCallback both turn Android
 * lifecycle calls into hub events. Before each test, six lists are subscribed to the create,
 * pause, resume, destroy, activity-result and permission-result event names. Each test then drives
 * the activity or the callback and counts what landed in each list. Permission results are
 * forwarded only for request code 20220722, and after destroy or quit the hub no longer tracks the
 * activity.
 */
package com.selnenex.sdkhub;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.selnenex.sdkhub.events.SDKHubEvent;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class LifecycleTest extends HubTest {
    private List<SDKHubEvent> create;
    private List<SDKHubEvent> pause;
    private List<SDKHubEvent> resume;
    private List<SDKHubEvent> destroy;
    private List<SDKHubEvent> result;
    private List<SDKHubEvent> permission;

    @Before
    public void listenToLifecycleEvents() {
        create = listen("sdkhub.event.mainActivityCreate");
        pause = listen("sdkhub.event.mainActivityPause");
        resume = listen("sdkhub.event.mainActivityResume");
        // The name must match the hub's string exactly, spelling included, or this list stays
        // empty and the destroy count fails.
        destroy = listen("sdkhub.event.mainActivityDestory");
        result = listen("sdkhub.event.mainActivityResult");
        permission = listen("sdkhub.event.onRequestPermissionsResult");
    }

    @Test
    public void mainActivityForwardsItsLifecycleAsHubEvents() {
        BaseUnityGameActivity activity = startMain();
        assertEquals(1, create.size());
        main.pause().resume();
        assertEquals(1, pause.size());
        // Resume counts two: one from start-up inside startMain and one from this resume() call,
        // while pause saw only this call.
        assertEquals(2, resume.size());

        Intent data = new Intent("reply");
        reply(activity, 11101, Activity.RESULT_OK, data);
        // The result event carries the reply Intent itself as its object, the result code as its
        // code and the request code separately.
        assertSame(data, result.get(0).getObject());
        assertEquals(Activity.RESULT_OK, result.get(0).getCode());
        assertEquals(11101, result.get(0).getRequestCode());

        // Code 1 is dropped, so the list is still empty; only the call with 20220722 below is
        // forwarded.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(permission.isEmpty());
        activity.onRequestPermissionsResult(20220722, new String[0], new int[0]);
        assertEquals(1, permission.size());

        main.pause().stop().destroy();
        assertEquals(1, destroy.size());
        // False means destroy already took the activity out of the hub's tracked set; true would
        // mean it was still tracked.
        assertFalse(hub().removeActivity(activity));
    }

    @Test
    public void quitFinishesAllTrackedActivities() {
        BaseUnityGameActivity activity = startMain();
        activity.onUnityPlayerQuitted();
        assertTrue(activity.isFinishing());
        // Quitting both finishes the activity and untracks it, so the remove call finds nothing.
        assertFalse(hub().removeActivity(activity));
    }

    @Test
    public void unityLifeEventsCallbackSendsTheSameEvents() {
        BaseUnityGameActivity activity = startMain();
        UnityActivityLifeEventsCallback callback = new UnityActivityLifeEventsCallback();
        callback.onCreate(activity);
        callback.onPause();
        callback.onResume();
        callback.onActivityResult(10103, Activity.RESULT_CANCELED, null);
        // Null arrays are accepted here, and also on the forwarded call below, so the callback
        // doesn't read them before forwarding.
        callback.onRequestPermissionsResult(2, null, null);
        callback.onRequestPermissionsResult(20220722, null, null);
        callback.onDestroy(activity);
        // Create counts two: one from startMain and one from callback.onCreate. Resume likewise
        // counts startMain's plus the callback's.
        assertEquals(2, create.size());
        assertEquals(1, pause.size());
        assertEquals(2, resume.size());
        assertEquals(10103, result.get(0).getRequestCode());
        assertEquals(1, permission.size());
        assertEquals(1, destroy.size());
        // Quitting through the callback finishes the activity in the same way as the activity's
        // own quit.
        callback.onUnityPlayerQuitted();
        assertTrue(activity.isFinishing());
    }
}
