/*
 * Exercises the Platform_UC adapter against the SDK's UCGameSdk class and records every answer it
 * gives as "code:data". Each test gets an adapter that is initialised on a fresh main activity and
 * created, and it is destroyed afterwards. Events posted to the SDK reach the adapter only while
 * it is alive. The ad tests read loading state by reflection and step the main looper so that
 * loads can finish.
 */
package com.selnenex.danke.platform_uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.gundam.sdk.shell.open.OrderInfo;
import cn.uc.gamesdk.UCGameSdk;

import com.selnenex.sdkhub.HubTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PlatformUCTest extends HubTest {
    private final List<String> answers = new ArrayList<>();
    private Platform_UC platform;

    @Before
    public void createPlatform() {
        platform = new Platform_UC();
        platform.Init(startMain(), (code, data) -> answers.add(code + ":" + data));
        platform.onCreate(null);
    }

    @After
    public void destroyPlatform() {
        platform.onDestroy();
    }

    private String last() {
        return answers.get(answers.size() - 1);
    }

    @Test
    public void loginRoleDataPayLogoutAndExitCodes() throws Exception {
        platform.onLogin();
        // Cutting off the "1:" prefix leaves the login JSON.
        JSONObject login = new JSONObject(last().substring(2));
        assertTrue(last().startsWith("1:"));
        // The token must equal the sid inside the nested verification JSON string.
        assertEquals(login.getString("token"), new JSONObject(login.getString("verification")).getString("sid"));

        platform.LoginSendData("{\"roleId\":\"r1\"}");
        // Only the unparsable role data is logged, once, under the RoleInfo tag; neither call
        // answers the game, which keeps the final count at five.
        platform.LoginSendData("not json");
        assertEquals(1, ShadowLog.getLogsForTag("RoleInfo").size());

        String order = "{\"amount\":\"6.00\",\"orderUniqueId\":\"o1\",\"accountId\":\"a1\",\"sign\":\"s\"}";
        platform.onPay(order);
        // A signed order answers code 11 with data other than the bare order id.
        assertTrue(last().matches("11:.+") && !last().equals("11:o1"));
        platform.onPay(order.replace("\"sign\":\"s\"", "\"sign\":\"\""));
        // An empty sign turns the same order into code 12 with its order id.
        assertEquals("12:o1", last());

        platform.onLogout();
        assertEquals("20:", last());
        platform.exitGame();
        assertEquals("50:", last());
        assertEquals(5, answers.size());
    }

    @Test
    public void loginWithoutAnActivityAnswersAFailure() {
        Platform_UC lacking = new Platform_UC();
        lacking.Init(null, (code, data) -> answers.add(code + ":" + data));
        lacking.onLogin();
        // Without an activity, login fails at once with code 3.
        assertEquals("3:lack activity", last());
    }

    @Test
    public void sdkEventsBecomePlatformCodes() {
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        // Each posted SDK event becomes one adapter answer, with the payload's text or order id as
        // its data where there is one.
        sdk.post(5, "denied");
        assertEquals("3:denied", last());
        sdk.post(7, new OrderInfo("order7"));
        assertEquals("10:order7", last());
        sdk.post(14, null);
        assertEquals("22:", last());
        sdk.post(16, null);
        assertEquals("51:", last());
        sdk.post(23, "sid");
        assertEquals("20:", last());
        platform.onDestroy();
        // After onDestroy the adapter no longer hears SDK events, so the count stays at five.
        sdk.post(23, "sid");
        assertEquals(5, answers.size());
    }

    /**
     * Counts the ads in the adapter's private reward-ad map whose load is in progress, reaching
     * both private fields by reflection.
     */
    @SuppressWarnings("unchecked")
    private int loading() throws Exception {
        Field ad = Platform_UC.class.getDeclaredField("uc_ad");
        ad.setAccessible(true);
        Field map = Platform_UC_Ad.class.getDeclaredField("rewardAdMap");
        map.setAccessible(true);
        int loading = 0;
        for (SingleAd single : ((Map<String, SingleAd>) map.get(ad.get(platform))).values()) {
            loading += single.GetIsLoading() ? 1 : 0;
        }
        return loading;
    }

    @Test
    public void adsLoadOneAtATimeAfterInitAndShowOnceLoaded() throws Exception {
        // The repeated id "a" adds no second ad. Before InitAdSDK neither a load request nor a
        // show starts anything, and showing an unloaded ad answers 104.
        platform.InitAds("a");
        platform.InitAds("b");
        platform.InitAds("a");
        platform.AdsRequestLoad("a");
        assertEquals(0, loading());
        platform.AdsShow("a");
        assertEquals("104:a", last());

        platform.InitAdSDK();
        // Once the SDK is initialised, ads load one at a time: a second request waits while a load
        // is running, even after one main-looper task.
        assertEquals(1, loading());
        platform.AdsRequestLoad("b");
        assertEquals(1, loading());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, loading());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loading());
        assertTrue(answers.contains("100:a") && answers.contains("100:b"));

        answers.clear();
        platform.AdsShow("b");
        // A loaded ad shows with 102 and then 103 and is then spent, so showing it again answers
        // 104 until it is loaded anew.
        assertEquals("[102:b, 103:b]", answers.toString());
        platform.AdsShow("b");
        assertEquals("104:b", last());
        platform.AdsRequestLoad("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100:b", last());
        // An id that was never registered is ignored without an answer.
        platform.AdsShow("nope");
        assertEquals("100:b", last());
    }

    @Test
    public void aFailedLoadIsReportedOnceAndLoadsAgainOnlyWhenRequested() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        platform.InitAds("");
        platform.InitAdSDK();
        // Runs at most five tasks to show that a failed load does not keep rescheduling itself.
        for (int task = 0; task < 5 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        assertEquals(Collections.singletonList("101:"), answers);

        // Only an explicit request loads again, and it fails the same way.
        platform.AdsRequestLoad("");
        looper.idle();
        assertEquals(Arrays.asList("101:", "101:"), answers);
    }
}
