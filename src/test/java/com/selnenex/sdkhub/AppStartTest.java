/*
 * Checks what starting the app from its manifest leaves behind. That covers the application class,
 * the plug-ins and processes built from the setup JSON, and the hub settings. It also covers the
 * first-open record and the values that creating the main activity writes to the blackboard.
 */
package com.selnenex.sdkhub;

import static org.junit.Assert.*;

import com.selnenex.cn.androidpermission.AndroidPermissionsDefine;
import com.selnenex.qq.QQDefine;
import com.selnenex.weibo.WeiboDefine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends HubTest {
    @Test
    public void appStartCreatesPlugInsAndProcessesFromTheSetupJson() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        assertSame(RuntimeEnvironment.getApplication(), hub().getApplication());
        assertTrue(hub().isGameStarted());
        for (String process : new String[]{QQDefine.ID_SHARE, QQDefine.ID_OAUTH, QQDefine.EVENT_EXCUTE_OAUTH_SERVER,
                QQDefine.ID_LOGOUT, QQDefine.ID_ADDGROUP}) {
            assertNotNull(process, hub().getPlugIn(QQDefine.ID_PLUGIN).getProcessById(process));
        }
        assertNotNull(hub().getPlugIn(AndroidPermissionsDefine.ID_PLUGIN).getProcessById(AndroidPermissionsDefine.ID_QUERY_PERMISSION));
        assertNotNull(hub().getPlugIn(WeiboDefine.ID_PLUGIN));
        // Exactly one of the created plug-ins is in the must-ready list.
        assertEquals(1, hub().getPlugInContainer().getmMustList().size());
        assertNotNull(hub().getSharePreferences());
        assertTrue(hub().isEnableLog());
        assertFalse(hub().isDebug());
        // The channel name reaches the blackboard from the setup config.
        assertEquals("uc", hub().getBlackBoard().getValue("sdkhub.config.channelName", null));
    }

    @Test
    public void firstOpenIsRecordedOnlyOnTheFirstLaunch() throws Exception {
        assertTrue(hub().isFirstOpen());
        // Clearing the singletons and rerunning onApplication imitates a second launch; the
        // first-open record outlives the cleared statics, so the flag turns false.
        freshStatics();
        hub().onApplication(RuntimeEnvironment.getApplication());
        assertFalse(hub().isFirstOpen());
    }

    @Test
    public void mainActivityCreateFillsTheBlackboardAndIsSent() {
        BaseUnityGameActivity activity = startMain();
        assertSame(activity, hub().getContent());
        // Version, package, store and signature values are written when the main activity is
        // created.
        assertEquals("3.8.1", hub().getStringValue("VersionName"));
        assertEquals(546, hub().getIntValue("VersionCode"));
        assertEquals("com.selnenex.danke.aligames", hub().getStringValue("PackageName"));
        assertEquals("uc", hub().getStringValue("AF_STORE"));
        assertEquals(17, hub().getIntValue("STORE_ID"));
        assertEquals(17, hub().getIntValue("PlatformType"));
        assertEquals(activity.GetSignMd5(), hub().getStringValue("md5"));
        // isDebug is stored as a Boolean, not as text.
        assertEquals(Boolean.FALSE, hub().getValue("isDebug", Boolean.class, null));
        // the plug-ins' create listeners ran
        assertEquals(Boolean.FALSE, hub().getValue(QQDefine.KEY_QQ_INSTALL, Boolean.class, null));
        assertEquals(Boolean.FALSE, hub().getValue(WeiboDefine.KEY_INSTALLL, Boolean.class, null));
    }
}
