/*
 * Connects the Tapjoy library at startup when a key is present and at least one of the offerwall,
 * rewarded or interstitial formats is enabled in metadata. It then passes the connect outcome on
 * to whichever of the three format listeners are registered. The first constructed instance is
 * kept as a shared singleton, which format adapters reach through getInstance() to register those
 * listeners. Activity start and stop calls, consent changes and version queries are forwarded to
 * Tapjoy, and the activity calls are gated on the configured flag.
 */
package com.sysafen.thirdparty.common;

import android.app.Activity;
import android.os.Build;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.OfferwallSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class CommonTapJoy extends CommonSdk {
    //region Properties
    public static final String SDK_ID = "tapjoy";
    public static final String SDK_NAME = "TapJoy";

    private String sdkKey;
    private boolean testMode;
    /**
     * Set as soon as Tapjoy.connect returns without throwing, not when the connection succeeds, so
     * isConfigured() and the activity hooks report true while the connection is pending or even
     * after it fails.
     */
    private boolean m_configured;

    /**
     * Each listener may be null, and a listener only hears an outcome that Tapjoy reports after it
     * was set.
     */
    private OnTapJoyConnectListener rewardedListener;
    private OnTapJoyConnectListener interstitialListener;
    private OnTapJoyConnectListener offerwallListener;

    /**
     * Holds the first instance constructed; later instances never replace it, and getInstance()
     * returns null until one exists.
     */
    private static CommonTapJoy m_instance;
    //#endregion

    //region Interfaces
    public interface OnTapJoyConnectListener {
        void onConnectSuccess();
        void onConnectFailure();
    }
    //#endregion

    //region Constructor
    public CommonTapJoy() {
        // Only the first constructor call claims the singleton slot.
        if (m_instance == null) {
            m_instance = this;
        }
    }
    //#endregion

    //region Lifecycle Implementation
    @Override
    protected void initializeSdkImpl() {
        sdkKey = Enhance.getStringMetadata("fgl.tapjoy.sdk_key");
        testMode = Enhance.getBooleanMetadata("co.enhance.tapjoy.test_mode");

        // Devices below API 14 return here with m_configured still false, so the activity hooks
        // and isConfigured() stay inactive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            logDebug("TapJoy requires at least Android API v14, but device has API v" + Build.VERSION.SDK_INT);
            return;
        }

        // Needs a key and at least one enabled format; for example, a key with all three flags
        // false falls through to the "not configured" branch.
        if (sdkKey != null && (OfferwallSdk.getBooleanMetadata("fgl.tapjoy.offerwall_enable") ||
                             RewardedAdSdk.getBooleanMetadata("fgl.tapjoy.rewarded_enable") ||
                             InterstitialAdSdk.getBooleanMetadata("co.enhance.tapjoy.interstitial.enabled"))) {
            try {
                logDebug("initialize SDK");

                // The options map passed to connect turns logging on in every case, whether or not
                // testMode is set.
                Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

                // Debug output is switched on only in test mode; otherwise the library's default
                // is left as it is.
                if (testMode)
                    Tapjoy.setDebugEnabled(testMode);

                // The connect outcome arrives through this listener, which hands it on to each
                // non-null format listener in the fixed order offerwall, rewarded, interstitial.
                Tapjoy.connect(Enhance.getApplicationContext(), sdkKey, connectFlags, new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        if (offerwallListener != null)
                            offerwallListener.onConnectSuccess();

                        if (rewardedListener != null)
                            rewardedListener.onConnectSuccess();

                        if (interstitialListener != null)
                            interstitialListener.onConnectSuccess();
                    }

                    @Override
                    public void onConnectFailure() {
                        if (offerwallListener != null)
                            offerwallListener.onConnectFailure();

                        if (rewardedListener != null)
                            rewardedListener.onConnectFailure();

                        if (interstitialListener != null)
                            interstitialListener.onConnectFailure();
                    }
                });

                m_configured = true;
            } catch (Exception e) {
                this.logError("exception in TapJoy: " + e.toString(), e);
            } catch(Error e) {
                this.logError("error in TapJoy: " + e.toString(), e);
            }
        } else {
            logDebug("not configured");
        }
    }

    @Override
    protected void onDataConsentStatusChange(DataConsent.Status oldStatus, DataConsent.Status newStatus) {
        try {
            // Sends "1" when opted in and "0" otherwise, reading the current consent state rather
            // than newStatus; it is not gated on m_configured, and failures are only printed.
            if (isDataConsentOptedIn())
                Tapjoy.setUserConsent("1");
            else
                Tapjoy.setUserConsent("0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataConsent.Type getRecommendedDataConsentType() {
        return DataConsent.Type.API;
    }

    @Override
    public void activityOnStart(Activity activity) {
        super.activityOnStart(activity);

        try {
            // Forwarded only after a connect attempt, so Tapjoy is never called here on devices or
            // configurations that skipped it.
            if (m_configured)
                Tapjoy.onActivityStart(activity);
        } catch (Exception e) {
            this.logError("exception in TapJoy: " + e.toString(), e);
        } catch(Error e) {
            this.logError("error in TapJoy: " + e.toString(), e);
        }
    }

    @Override
    public void activityOnStop(Activity activity) {
        super.activityOnStop(activity);

        try {
            if (m_configured)
                Tapjoy.onActivityStop(activity);
        } catch (Exception e) {
            this.logError("exception in TapJoy: " + e.toString(), e);
        } catch(Error e) {
            this.logError("error in TapJoy: " + e.toString(), e);
        }
    }
    
    @Override
    public boolean isConfigured() {
        return m_configured;
    }
    //#endregion

    //region Getters
    @Override
    public String getSdkVersion() {
        // If the library call throws, the method returns "0.0.0" instead of propagating the
        // failure to callers.
        try {
            return Tapjoy.getVersion();
        } catch (Exception e) {
            this.logVersionError("exception in TapJoy.getVersion: " + e.toString(), e);
            return "0.0.0";
        } catch(Error e) {
            this.logVersionError("error in TapJoy.getVersion: " + e.toString(), e);
            return "0.0.0";
        }
    }

    public static CommonTapJoy getInstance() { return m_instance; }

    public boolean requiresDataConsent() { return true; }
    public boolean autoConfirmDataConsentOptIn() { return true; }

    public String getSdkId() {
        return SDK_ID;
    }
    public String getSdkName() {
        return SDK_NAME;
    }
    //#endregion

    //region Setters
    public void setOfferwallListener(OnTapJoyConnectListener offerwallListener) {
        // Replaces any earlier offerwall listener; passing null stops outcomes from reaching that
        // format.
        this.offerwallListener = offerwallListener;
    }

    public void setRewardedListener(OnTapJoyConnectListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    public void setInterstitialListener(OnTapJoyConnectListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }
    //#endregion
}
