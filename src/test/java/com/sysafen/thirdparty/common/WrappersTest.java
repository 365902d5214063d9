/*
 * Tests the TapJoy and Vungle wrappers by setting the application's meta-data, running
 * Enhance.initialize with one wrapper and checking what reaches the Tapjoy and Vungle classes
 * through their log lines under the Tapjoy, Vungle and Enhance tags. Those classes post connect
 * and init results to the main looper, so each test that checks listeners idles it after attaching
 * them. m_heard collects listener calls in order, and logs drains ShadowLog so each assertion sees
 * only lines logged since the previous read.
 */
package com.sysafen.thirdparty.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Drives both wrappers as Enhance.initialize joins them, reading the stand-ins' log lines. */
@RunWith(RobolectricTestRunner.class)
public class WrappersTest {
    /**
     * Gets one entry per listener call, such as "rewarded success;"; setLength(0) clears it
     * between the parts of a test.
     */
    private final StringBuilder m_heard = new StringBuilder();

    /** Sets the application's meta-data from name, value pairs and initializes the given wrapper. */
    private ActivityController<Activity> start(CommonSdk sdk, Object... metaData) {
        Bundle bundle = new Bundle();
        // metaData alternates name and value, so ("k", true, "id", "x") gives putBoolean for k and
        // putString for id; an odd count throws on the last name, and a value that is neither
        // Boolean nor String fails its cast.
        for (int i = 0; i < metaData.length; i += 2) {
            if (metaData[i + 1] instanceof Boolean)
                bundle.putBoolean((String) metaData[i], (Boolean) metaData[i + 1]);
            else
                bundle.putString((String) metaData[i], (String) metaData[i + 1]);
        }
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Replaces the whole bundle, so keys from an earlier start in the same test do not carry
        // over.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.metaData = bundle;
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // Each call registers another callback set on the same application, so wrappers started
        // earlier in a test also hear later activities' lifecycle events.
        Enhance.initialize(controller.get(), sdk);
        return controller;
    }

    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            text.append(item.msg).append('\n');
        // ShadowLog.clear drops the lines of every tag, not only the one read.
        ShadowLog.clear();
        return text.toString();
    }

    private CommonTapJoy.OnTapJoyConnectListener tapJoyListener(final String name) {
        return new CommonTapJoy.OnTapJoyConnectListener() {
            public void onConnectSuccess() { m_heard.append(name).append(" success;"); }
            public void onConnectFailure() { m_heard.append(name).append(" failure;"); }
        };
    }

    private CommonVungle.AdListener vungleListener(final String name) {
        return new CommonVungle.AdListener() {
            public void onSdkInitSuccess() { m_heard.append(name).append(" success;"); }
        };
    }

    private static void runLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapJoyConnectsOnlyWithKeyAndEnabledFormat() {
        CommonTapJoy sdk = new CommonTapJoy();
        // An enabled interstitial format alone is enough here, and test_mode true is expected to
        // turn on Tapjoy debug.
        start(sdk, "fgl.tapjoy.sdk_key", "key1", "co.enhance.tapjoy.interstitial.enabled", true, "co.enhance.tapjoy.test_mode", true);
        assertTrue(sdk.isConfigured());
        String log = logs("Tapjoy");
        assertTrue(log, log.contains("connect key=key1") && log.contains("setDebugEnabled true"));

        CommonTapJoy noFormat = new CommonTapJoy();
        // Neither a key without an enabled format nor a format without a key is enough: both leave
        // the wrapper unconfigured with nothing logged by Tapjoy.
        start(noFormat, "fgl.tapjoy.sdk_key", "key1");
        CommonTapJoy noKey = new CommonTapJoy();
        start(noKey, "fgl.tapjoy.offerwall_enable", true);
        assertFalse(noFormat.isConfigured() || noKey.isConfigured());
        assertEquals("", logs("Tapjoy"));
    }

    @Test
    public void tapJoyListenersSetAfterInitializeHearConnectResult() {
        CommonTapJoy sdk = new CommonTapJoy();
        start(sdk, "fgl.tapjoy.sdk_key", "key1", "fgl.tapjoy.rewarded_enable", true);
        // Attached after initialize has posted the connect result, which still reaches them
        // because it runs only at runLooper; the interstitial listener hears it too, although only
        // rewarded is enabled.
        sdk.setOfferwallListener(tapJoyListener("offerwall"));
        sdk.setRewardedListener(tapJoyListener("rewarded"));
        sdk.setInterstitialListener(tapJoyListener("interstitial"));
        runLooper();
        assertEquals("offerwall success;rewarded success;interstitial success;", m_heard.toString());

        m_heard.setLength(0);
        CommonTapJoy emptyKey = new CommonTapJoy();
        // An empty key still leads to a connect call, and Tapjoy.connect posts onConnectFailure
        // for it.
        start(emptyKey, "fgl.tapjoy.sdk_key", "", "fgl.tapjoy.rewarded_enable", true);
        emptyKey.setRewardedListener(tapJoyListener("rewarded"));
        runLooper();
        assertEquals("rewarded failure;", m_heard.toString());
    }

    @Test
    public void tapJoyConsentIsSentAsOneOrZero() {
        CommonTapJoy sdk = new CommonTapJoy();
        start(sdk, "fgl.tapjoy.sdk_key", "key1", "fgl.tapjoy.rewarded_enable", true);
        // Drains the connect lines so that only the consent calls remain.
        logs("Tapjoy");
        sdk.setDataConsentStatus(DataConsent.Status.OPTED_IN);
        sdk.setDataConsentStatus(DataConsent.Status.OPTED_OUT);
        // OPTED_IN is sent as the string 1 and OPTED_OUT as 0, one call per change.
        assertEquals("setUserConsent 1\nsetUserConsent 0\n", logs("Tapjoy"));
    }

    @Test
    public void tapJoyActivityStartAndStopReachTapjoyOnlyOnceConfigured() {
        // With no meta-data, activity start and stop must not reach Tapjoy.
        start(new CommonTapJoy()).start().stop();
        assertEquals("", logs("Tapjoy"));

        ActivityController<Activity> controller = start(new CommonTapJoy(), "fgl.tapjoy.sdk_key", "key1", "fgl.tapjoy.offerwall_enable", true);
        logs("Tapjoy");
        controller.start().stop();
        String log = logs("Tapjoy");
        assertTrue(log, log.contains("onActivityStart") && log.contains("onActivityStop"));
    }

    @Test
    public void tapJoyBelowApi14IsNotConfigured() {
        CommonTapJoy sdk = new CommonTapJoy();
        int sdkInt = Build.VERSION.SDK_INT;
        // SDK_INT is lowered to 13 only around initialize and restored in finally, so later tests
        // run at the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
        try {
            start(sdk, "fgl.tapjoy.sdk_key", "key1", "fgl.tapjoy.offerwall_enable", true);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
        }
        assertFalse(sdk.isConfigured());
        assertEquals("", logs("Tapjoy"));
    }

    @Test
    public void vungleInitsOnlyWithAppIdAndEnabledFormat() {
        CommonVungle sdk = new CommonVungle();
        start(sdk, "enhance.vungle.app_id", "app1", "enhance.vungle.rewarded.enabled", true);
        assertTrue(sdk.isConfigured());
        // Exactly one init call, carrying the app id.
        assertEquals("init appId=app1\n", logs("Vungle"));

        CommonVungle noAppId = new CommonVungle();
        start(noAppId, "enhance.vungle.interstitial.enabled", true);
        CommonVungle noFormat = new CommonVungle();
        start(noFormat, "enhance.vungle.app_id", "app1");
        assertFalse(noAppId.isConfigured() || noFormat.isConfigured());
        assertEquals("", logs("Vungle"));
    }

    @Test
    public void vungleInitResultReachesListenersAndPushesCurrentConsent() {
        CommonVungle sdk = new CommonVungle();
        // Set before initialize; the expected consent lines below come only after the looper runs
        // the init success.
        sdk.setDataConsentStatus(DataConsent.Status.OPTED_IN);
        start(sdk, "enhance.vungle.app_id", "app1", "enhance.vungle.interstitial.enabled", true);
        sdk.setInterstitialsListener(vungleListener("interstitial"));
        sdk.setRewardedAdsListener(vungleListener("rewarded"));
        // Drops the init line so that only lines from the success path remain.
        logs("Vungle");
        runLooper();
        assertEquals("interstitial success;rewarded success;", m_heard.toString());
        // One consent status feeds both updateConsentStatus, with message version 1.0.0, and
        // updateCCPAStatus.
        assertEquals("updateConsentStatus OPTED_IN 1.0.0\nupdateCCPAStatus OPTED_IN\n", logs("Vungle"));

        m_heard.setLength(0);
        CommonVungle emptyAppId = new CommonVungle();
        // Vungle.init posts onError for an empty app id; the wrapper is expected to log it under
        // the Enhance tag with its name prefix and to call no listener.
        start(emptyAppId, "enhance.vungle.app_id", "", "enhance.vungle.interstitial.enabled", true);
        emptyAppId.setInterstitialsListener(vungleListener("interstitial"));
        runLooper();
        assertEquals("", m_heard.toString());
        assertTrue(logs("Enhance").contains("Vungle: [Vungle.init] onError"));
    }

    @Test
    public void vungleConsentIsDroppedBeforeInitializeSdkAndPushedAfter() {
        CommonVungle sdk = new CommonVungle();
        // Before initializeSdk the change is not passed on, so no Vungle line is logged.
        sdk.setDataConsentStatus(DataConsent.Status.OPTED_IN);
        assertEquals("", logs("Vungle"));
        start(sdk, "enhance.vungle.app_id", "app1", "enhance.vungle.interstitial.enabled", true);
        logs("Vungle");
        // Once initialized, a change reaches Vungle at once, without running the looper.
        sdk.setDataConsentStatus(DataConsent.Status.OPTED_OUT);
        assertEquals("updateConsentStatus OPTED_OUT 1.0.0\nupdateCCPAStatus OPTED_OUT\n", logs("Vungle"));
    }
}
