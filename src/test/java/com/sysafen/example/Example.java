/*
 * Runs the example as one Robolectric test: it fills the application's manifest meta-data by hand,
 * builds an activity whose onCreate passes a TapJoy and a Vungle wrapper to Enhance.initialize,
 * then attaches listeners to the instances that getInstance returns. Starting and resuming the
 * activity and idling the main looper lets posted connect and init results reach those listeners.
 * It then steps both wrappers through each consent status, pauses and stops the activity, and
 * prints each wrapper's id, name, version and whether it is configured.
 */
package com.sysafen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.thirdparty.common.CommonTapJoy;
import com.sysafen.thirdparty.common.CommonVungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The library's example, run by `mvn -B test -Dtest=Example`: an app's activity starts both
 * wrappers, hears their results, changes consent and goes through its lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    public static class ExampleActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs during create(), so the wrappers read the meta-data that run sets before
            // building the controller.
            Enhance.initialize(this, new CommonTapJoy(), new CommonVungle());
        }
    }

    private static CommonTapJoy.OnTapJoyConnectListener tapJoyListener(final String format) {
        return new CommonTapJoy.OnTapJoyConnectListener() {
            public void onConnectSuccess() { System.out.println("TapJoy " + format + " listener: connected"); }
            public void onConnectFailure() { System.out.println("TapJoy " + format + " listener: connect failed"); }
        };
    }

    private static CommonVungle.AdListener vungleListener(final String format) {
        return new CommonVungle.AdListener() {
            public void onSdkInitSuccess() { System.out.println("Vungle " + format + " listener: initialized"); }
        };
    }

    @Test
    public void run() {
        // Sends Robolectric's captured android.util.Log lines to standard output, so wrapper logs
        // print alongside the listener output.
        ShadowLog.stream = System.out;

        // The meta-data that the app's AndroidManifest.xml would hold.
        Bundle metaData = new Bundle();
        // TapJoy keys sit under fgl.tapjoy and Vungle keys under enhance.vungle; both ad formats
        // are enabled for each wrapper.
        metaData.putString("fgl.tapjoy.sdk_key", "example-tapjoy-key");
        metaData.putBoolean("fgl.tapjoy.offerwall_enable", true);
        metaData.putBoolean("fgl.tapjoy.rewarded_enable", true);
        metaData.putString("enhance.vungle.app_id", "example-vungle-app");
        metaData.putBoolean("enhance.vungle.interstitial.enabled", true);
        metaData.putString("enhance.vungle.interstitial.placement_id", "INTERSTITIAL-1");
        metaData.putBoolean("enhance.vungle.rewarded.enabled", true);
        metaData.putString("enhance.vungle.rewarded.placement_id", "REWARDED-1");
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Writes the bundle into the package manager's record that Enhance.getMetadata reads back;
        // it has to happen before create() below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.metaData = metaData;

        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).create();
        CommonTapJoy tapJoy = CommonTapJoy.getInstance();
        CommonVungle vungle = CommonVungle.getInstance();
        // Attached after create(), once initialize has already posted its connect and init
        // results; those run only when the looper idles, so the listeners still hear them.
        tapJoy.setOfferwallListener(tapJoyListener("offerwall"));
        tapJoy.setRewardedListener(tapJoyListener("rewarded"));
        vungle.setInterstitialsListener(vungleListener("interstitial"));
        vungle.setRewardedAdsListener(vungleListener("rewarded"));

        controller.start().resume();
        // Runs the posted connect and init callbacks, so the listeners print before the consent
        // changes.
        shadowOf(Looper.getMainLooper()).idle();

        // values() yields OPTED_IN then OPTED_OUT, so each wrapper sees two changes, starting from
        // its unset status.
        for (DataConsent.Status status : DataConsent.Status.values()) {
            tapJoy.setDataConsentStatus(status);
            vungle.setDataConsentStatus(status);
        }
        // Pause and stop go through the registered callbacks to each wrapper's activityOnPause and
        // activityOnStop.
        controller.pause().stop();

        for (CommonSdk sdk : new CommonSdk[] { tapJoy, vungle })
            System.out.println(sdk.getSdkId() + " / " + sdk.getSdkName() + " " + sdk.getSdkVersion() + ": configured " + sdk.isConfigured());
    }
}
