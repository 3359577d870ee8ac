package com.selnenex.sdkhub;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.selnenex.sdkhub.events.SDKHubEvent;

import org.junit.Test;

import java.util.List;

public class LifecycleTest extends HubTest {
    @Test
    public void mainActivityForwardsItsLifecycleAsHubEvents() {
        List<SDKHubEvent> pause = listen("sdkhub.event.mainActivityPause");
        List<SDKHubEvent> resume = listen("sdkhub.event.mainActivityResume");
        List<SDKHubEvent> destroy = listen("sdkhub.event.mainActivityDestory");
        List<SDKHubEvent> result = listen("sdkhub.event.mainActivityResult");
        List<SDKHubEvent> permission = listen("sdkhub.event.onRequestPermissionsResult");
        BaseUnityGameActivity activity = startMain();
        main.pause().resume();
        assertEquals(1, pause.size());
        assertEquals(2, resume.size());

        Intent data = new Intent("reply");
        reply(activity, 11101, Activity.RESULT_OK, data);
        assertSame(data, result.get(0).getObject());
        assertEquals(Activity.RESULT_OK, result.get(0).getCode());
        assertEquals(11101, result.get(0).getRequestCode());

        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(permission.isEmpty());
        activity.onRequestPermissionsResult(20220722, new String[0], new int[0]);
        assertEquals(1, permission.size());

        main.pause().stop().destroy();
        assertEquals(1, destroy.size());
        assertFalse(hub().removeActivity(activity));
    }

    @Test
    public void quitFinishesAllTrackedActivities() {
        BaseUnityGameActivity activity = startMain();
        activity.onUnityPlayerQuitted();
        assertTrue(activity.isFinishing());
        assertFalse(hub().removeActivity(activity));
    }

    @Test
    public void unityLifeEventsCallbackSendsTheSameEvents() {
        List<SDKHubEvent> create = listen("sdkhub.event.mainActivityCreate");
        List<SDKHubEvent> pause = listen("sdkhub.event.mainActivityPause");
        List<SDKHubEvent> resume = listen("sdkhub.event.mainActivityResume");
        List<SDKHubEvent> destroy = listen("sdkhub.event.mainActivityDestory");
        List<SDKHubEvent> result = listen("sdkhub.event.mainActivityResult");
        List<SDKHubEvent> permission = listen("sdkhub.event.onRequestPermissionsResult");
        BaseUnityGameActivity activity = startMain();
        UnityActivityLifeEventsCallback callback = new UnityActivityLifeEventsCallback();
        callback.onCreate(activity);
        callback.onPause();
        callback.onResume();
        callback.onActivityResult(10103, Activity.RESULT_CANCELED, null);
        callback.onRequestPermissionsResult(2, null, null);
        callback.onRequestPermissionsResult(20220722, null, null);
        callback.onDestroy(activity);
        assertEquals(2, create.size());
        assertEquals(1, pause.size());
        assertEquals(2, resume.size());
        assertEquals(10103, result.get(0).getRequestCode());
        assertEquals(1, permission.size());
        assertEquals(1, destroy.size());
        callback.onUnityPlayerQuitted();
        assertTrue(activity.isFinishing());
    }
}
