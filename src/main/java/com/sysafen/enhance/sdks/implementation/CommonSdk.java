/*
 * Holds the state every SDK wrapper shares: a once-only initialization flag and the last data
 * consent status. Enhance calls initializeSdk, which runs the subclass's initializeSdkImpl at most
 * once, and forwards activity lifecycle events to empty hooks that subclasses may override.
 * setDataConsentStatus stores the status and calls the subclass's onDataConsentStatusChange only
 * when it differs from the stored one. The logging helpers prefix each message with the wrapper's
 * name under one shared tag.
 */
package com.sysafen.enhance.sdks.implementation;

import android.app.Activity;
import android.util.Log;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;

/**
 * Base of every SDK wrapper: Enhance initializes it once, forwards the activity lifecycle to it
 * and hands it each data consent change.
 */
public abstract class CommonSdk {
    //region Properties
    private static final String TAG = "Enhance";

    private boolean m_sdkInitialized;
    /**
     * Null until the first setDataConsentStatus, so the first change reports an old status of
     * null.
     */
    private DataConsent.Status m_dataConsentStatus;
    //#endregion

    //region Lifecycle Implementation
    public void initializeSdk() {
        if (m_sdkInitialized)
            return;

        // The flag is set only after initializeSdkImpl returns, so an exception thrown there
        // leaves the wrapper uninitialized and a later call tries again.
        initializeSdkImpl();
        m_sdkInitialized = true;
    }

    protected void initializeSdkImpl() {
    }

    public boolean isSdkInitialized() {
        return m_sdkInitialized;
    }

    public void setDataConsentStatus(DataConsent.Status status) {
        DataConsent.Status oldStatus = m_dataConsentStatus;
        // Stored before the callback, so isDataConsentOptedIn already gives the new value inside
        // it; OPTED_IN set twice calls back only once.
        m_dataConsentStatus = status;

        if (oldStatus != status)
            onDataConsentStatusChange(oldStatus, status);
    }

    public boolean isDataConsentOptedIn() {
        // False while no status has been set.
        return m_dataConsentStatus == DataConsent.Status.OPTED_IN;
    }

    protected abstract void onDataConsentStatusChange(DataConsent.Status oldStatus, DataConsent.Status newStatus);

    public abstract DataConsent.Type getRecommendedDataConsentType();

    public abstract boolean isConfigured();
    //#endregion

    //region Android Implementation
    public void activityOnStart(Activity activity) {
    }

    public void activityOnStop(Activity activity) {
    }

    public void activityOnPause(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
    }
    //#endregion

    //region Getters
    public abstract String getSdkVersion();

    public abstract String getSdkId();

    public abstract String getSdkName();

    public static boolean getBooleanMetadata(String name) {
        return Enhance.getBooleanMetadata(name);
    }
    //#endregion

    //region Logging
    protected void logDebug(String message) {
        Log.d(TAG, getSdkName() + ": " + message);
    }

    protected void logError(String message, Throwable throwable) {
        Log.e(TAG, getSdkName() + ": " + message, throwable);
    }

    protected void logVersionError(String message, Throwable throwable) {
        Log.w(TAG, getSdkName() + ": " + message, throwable);
    }
    //#endregion
}
