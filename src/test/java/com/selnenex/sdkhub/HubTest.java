/*
 * Base class for the Robolectric tests. It captures every event the bridge sends the game. After
 * each test it clears the hub and log singletons, so the next test builds them again. It also
 * offers helpers to start the main activity, listen to hub events, fake installed apps and
 * permission grants, and read back activity requests and replies.
 */
package com.selnenex.sdkhub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.unity3d.player.UnityPlayer;
import com.zalnetor.android_sdk_core.log.LogFileManager;
import com.zalnetor.android_sdk_core.log.ThreadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The app is started from its manifest by Robolectric; each test starts from a fresh hub. Events
 * that reach the game are kept as "name|msg|code".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HubTest {
    /**
     * Events the game received, oldest first; tests may clear it so they count only later events.
     */
    protected final List<String> game = new ArrayList<>();
    /**
     * Controller of the last main activity started, used to pause and resume it.
     */
    protected ActivityController<BaseUnityGameActivity> main;

    /**
     * Runs before each test, so the bridge's game events go to this test's list.
     */
    @Before
    public void setGameHandler() {
        SDKHubBridge.setEventHandler((name, msg, code) -> game.add(name + "|" + msg + "|" + code));
    }

    /**
     * Also called directly to imitate a fresh launch. Nulling the static instances makes the next
     * getInstance build new ones, and clearing the current activity leaves no earlier activity
     * visible.
     */
    @After
    public void freshStatics() throws Exception {
        reset(SDKHubManager.class, "instance");
        reset(ThreadManager.class, "sInstance");
        reset(LogFileManager.class, "sInstance");
        UnityPlayer.currentActivity = null;
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected BaseUnityGameActivity startMain() {
        // setup runs the activity through create, start and resume, so the hub's create listeners
        // have run by the time it returns.
        main = Robolectric.buildActivity(BaseUnityGameActivity.class).setup();
        return main.get();
    }

    protected static SDKHubManager hub() {
        return SDKHubManager.getInstance();
    }

    /** Records each hub event of that name. */
    protected static List<SDKHubEvent> listen(String eventName) {
        List<SDKHubEvent> events = new ArrayList<>();
        hub().getEventManager().addEventListener(handler(eventName, events::add));
        return events;
    }

    protected static ISDKEventHandler handler(String eventName, Consumer<SDKHubEvent> body) {
        return new ISDKEventHandler() {
            @Override
            public String getInterestEventName() {
                return eventName;
            }

            @Override
            public void handleEvent(SDKHubEvent event) {
                body.accept(event);
            }
        };
    }

    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest activity start (with its request code, -1 for none), or null; older ones are dropped. */
    protected static ShadowActivity.IntentForResult lastRequest(Activity activity) {
        ShadowActivity.IntentForResult last = shadowOf(activity).getNextStartedActivityForResult();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the requests are kept newest first
        }
        return last;
    }

    /** Another app's reply, delivered as Android delivers it. */
    protected static void reply(Activity activity, int requestCode, int resultCode, Intent data) {
        shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
    }

    /** The system's answer to the activity's last permission request, with the current grants. */
    protected static void answerPermissionRequest(Activity activity) {
        ShadowActivity.IntentForResult request = lastRequest(activity);
        // The permission request is an intent that carries the permission names. Each grant is
        // read from the activity's current state, so the reply matches what the test granted
        // beforehand.
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] grants = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            grants[i] = activity.checkSelfPermission(names[i]);
        }
        // The reply carries the names and their grant states in the extras used for permission
        // results.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
    }

    protected String lastGame(String eventName) {
        // Scans newest first and returns the text after the name and its bar, that is "msg|code",
        // or null if that event never arrived.
        for (int i = game.size() - 1; i >= 0; i--) {
            if (game.get(i).startsWith(eventName + "|")) {
                return game.get(i).substring(eventName.length() + 1);
            }
        }
        return null;
    }
}
