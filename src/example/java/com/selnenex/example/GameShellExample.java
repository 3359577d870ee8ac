/*
 * Runs the app under Robolectric in place of the game. run() builds the main activity, sends
 * bridge events and platform answers to standard output, then reads the command file and
 * dispatches each line through run(String[]). A command either calls a public method by reflection
 * through call, or acts as the system would: it answers started activities, grants permissions,
 * installs packages or moves the main activity through its lifecycle. After every command the main
 * looper is idled and launchStartedActivities turns what the app started into live activities or
 * open requests. A request must be started this way before a later result or permissionResult
 * command can answer it.
 */
package com.selnenex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.selnenex.danke.platform_uc.Platform_UC;
import com.selnenex.sdkhub.BaseUnityGameActivity;
import com.selnenex.sdkhub.SDKHubBridge;
import com.selnenex.sdkhub.SDKHubManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the game's part, since Unity can't run here: Robolectric starts the app from its manifest,
 * then each line of the file named by -Dcommands is run and its answer printed. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class GameShellExample {
    /**
     * Request code that permissionResult looks up among the open requests; a permission request
     * started under any other code stays open.
     */
    private static final int PERMISSION_REQUEST_CODE = 20220722;
    /**
     * Extra keys for the requested permission names and the matching grant results; the names are
     * read from the request, and both are put on the reply.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * Live activities, newest on top, with the main activity at the bottom; the top one is taken
     * as the asker of each request started afterwards.
     */
    private final Deque<Activity> mActivities = new ArrayDeque<>();
    private ActivityController<BaseUnityGameActivity> mMain;
    private Platform_UC mPlatform;
    /** The activities' open requests by request code: who asked, and with which intent. */
    private final Map<Integer, Map.Entry<Activity, Intent>> mRequests = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Logs buffered before this point, such as those from starting the application, are
        // printed first; from the next line on every log goes straight to standard output.
        ShadowLog.getLogs().forEach(item -> System.out.println(item.tag + ": " + item.msg));
        ShadowLog.stream = System.out;
        SDKHubBridge.setEventHandler((name, msg, code) ->
                System.out.println("[game] event " + name + " msg=" + msg + " code=" + code));
        // setup() takes the activity through create, start and resume, so it is ready before the
        // platform is handed it.
        mMain = Robolectric.buildActivity(BaseUnityGameActivity.class).setup();
        mActivities.push(mMain.get());
        mPlatform = new Platform_UC();
        // Init must come before onCreate, since the platform keeps the activity and listener that
        // its later calls use.
        mPlatform.Init(mMain.get(), (code, data) -> System.out.println("[platform] code=" + code + " data=" + data));
        mPlatform.onCreate(null);
        // Blank lines and lines starting with # are skipped; every other line is echoed after >,
        // its result is printed after = and any exception after !, and a failing command does not
        // stop the run.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // Splits into at most two parts, the command and the rest: uc AdsShow ad1 gives uc
                // and AdsShow ad1.
                System.out.println("= " + run(line.trim().split("\\s+", 2)));
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // Idling first runs the work the command posted to the main thread, so the activities
            // it starts are recorded before they are collected.
            shadowOf(Looper.getMainLooper()).idle();
            launchStartedActivities();
        }
    }

    private Object run(String[] words) throws Exception {
        String rest = words.length > 1 ? words[1] : "";
        Application app = RuntimeEnvironment.getApplication();
        switch (words[0]) {
            case "bridge":
                // A fresh bridge each time, so nothing kept on the bridge instance lasts between
                // commands.
                return call(new SDKHubBridge(), rest);
            case "hub":
                return call(SDKHubManager.getInstance(), rest);
            case "uc":
                return call(mPlatform, rest);
            case "result":
                return deliverResult(rest.split("\\s+"));
            case "grant":
                // Marks the permissions granted for the application, so later checkSelfPermission
                // calls report them as granted.
                shadowOf(app).grantPermissions(rest.split("\\s+"));
                return "granted";
            case "permissionResult":
                // Removes the open permission request; with none open, request is null, the next
                // line throws and the loop prints the exception.
                Map.Entry<Activity, Intent> request = mRequests.remove(PERMISSION_REQUEST_CODE);
                String[] permissions = request.getValue().getStringArrayExtra(PERMISSION_NAMES);
                int[] grants = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    // Each grant is read from the current permission state: PERMISSION_GRANTED
                    // after a grant command for that permission, PERMISSION_DENIED otherwise.
                    grants[i] = app.checkSelfPermission(permissions[i]);
                }
                // Delivered with the request's own intent to the activity that asked, so its
                // result handling matches the reply to its request.
                shadowOf(request.getKey()).receiveResult(request.getValue(), Activity.RESULT_OK, new Intent()
                        .putExtra(PERMISSION_NAMES, permissions).putExtra(PERMISSION_RESULTS, grants));
                return Arrays.toString(permissions) + " " + Arrays.toString(grants);
            case "install":
                PackageInfo info = new PackageInfo();
                info.packageName = rest;
                // Registers the package with the shadow package manager, so later lookups of that
                // package name find it.
                shadowOf(app.getPackageManager()).installPackage(info);
                return "installed " + rest;
            case "pause":
                mMain.pause();
                return "paused";
            case "resume":
                mMain.resume();
                return "resumed";
            case "quit":
                mMain.get().onUnityPlayerQuitted();
                return "finishing=" + mMain.get().isFinishing();
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    /** Calls a public method by name; the words after it are its arguments, the last one taking the rest of the line. */
    private static Object call(Object target, String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        // getMethods lists public methods, inherited ones included; the first with the right name
        // and argument count is called, so overloads are told apart only by how many words are
        // given.
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(words[0])) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // The split limit equals the parameter count, so the last argument keeps the rest of
            // the line: with two parameters, a b c gives a and b c. One parameter and no words
            // gives one empty string, too few words makes the method be skipped, and a method with
            // no parameters ignores any words.
            String[] values = types.length == 0 ? new String[0] : (words.length > 1 ? words[1] : "").split("\\s+", types.length);
            if (values.length != types.length) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only int and boolean are converted; parseBoolean gives false for anything but
                // true in any letter case, and every other parameter receives the word as a
                // String.
                args[i] = types[i] == int.class ? Integer.parseInt(values[i])
                        : types[i] == boolean.class ? Boolean.parseBoolean(values[i]) : values[i];
            }
            // A void method returns null, which the caller prints as = null.
            return method.invoke(target, args);
        }
        throw new NoSuchMethodException(words[0]);
    }

    /** result REQUEST_CODE RESULT_CODE [key=value ...]: a reply to the activity that asked; whole-number values go as ints. */
    private Object deliverResult(String[] words) {
        Intent data = new Intent();
        // Pairs start after the request and result codes; each splits at its first =, so a=b=c
        // stores b=c under a.
        for (int i = 2; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            // Whole numbers with an optional minus go as ints: count=3 and n=-5 become int extras,
            // while price=3.5 stays the string 3.5.
            if (pair[1].matches("-?\\d+")) {
                data.putExtra(pair[0], Integer.parseInt(pair[1]));
            } else {
                data.putExtra(pair[0], pair[1]);
            }
        }
        // The request is removed, so each one can be answered only once.
        Map.Entry<Activity, Intent> request = mRequests.remove(Integer.parseInt(words[0]));
        if (request == null) {
            throw new IllegalStateException("no open request " + words[0]);
        }
        shadowOf(request.getKey()).receiveResult(request.getValue(), Integer.parseInt(words[1]), data);
        return "to " + request.getKey().getLocalClassName();
    }

    /** Launches the app's own activities that were started, and prints those of other apps. */
    private void launchStartedActivities() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity main = shadowOf(mMain.get());
        // Only starts recorded on the main activity are read, whichever activity is on top.
        for (ShadowActivity.IntentForResult request; (request = main.getNextStartedActivityForResult()) != null; ) {
            Intent intent = request.intent;
            // Activities of the app's own package are built and set up for real; anything else is
            // only printed and, when a reply is expected, kept as an open request.
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Built with the started intent, so getIntent in the new activity returns it;
                // pushing it makes it the asker of later requests.
                mActivities.push(Robolectric.buildActivity(type, intent).setup().get());
                System.out.println("[android] launched " + intent.getComponent().getShortClassName());
            } else {
                System.out.println("[android] started " + intent + " extras=" + intent.getExtras()
                        + " requestCode=" + request.requestCode);
                // A negative request code means no reply is expected, so nothing is kept.
                if (request.requestCode >= 0) {
                    // A new request under a code that is already open replaces the earlier one.
                    mRequests.put(request.requestCode, new AbstractMap.SimpleEntry<>(mActivities.peek(), intent));
                }
            }
        }
        // Drains the plain started-activity list so it does not keep the entries already handled
        // above.
        while (main.getNextStartedActivity() != null) {
            // each start is also in the list above
        }
        // Finished activities are dropped so that peek finds the topmost live one.
        mActivities.removeIf(Activity::isFinishing);
    }
}
