/*
 * Keeps the application taken from the activity passed to initialize, registers one set of
 * lifecycle callbacks that forwards start, resume, pause and stop of every activity to each given
 * wrapper in argument order, then initializes each wrapper. The meta-data getters read the
 * manifest bundle anew on each call through the package manager. initialize must run before any
 * getter, since they dereference m_application and would throw while it is null.
 */
package com.sysafen.enhance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sysafen.enhance.sdks.implementation.CommonSdk;

/**
 * The framework's entry point: keeps the application, forwards the activity lifecycle to every
 * SDK wrapper and reads the application's manifest meta-data.
 */
public class Enhance {
    //region Properties
    private static Application m_application;
    //#endregion

    //region Initialization
    public static void initialize(Activity activity, final CommonSdk... sdks) {
        // Overwritten on every call; a second initialize also registers a second callback set, so
        // each lifecycle event then reaches the wrappers once per registration.
        m_application = activity.getApplication();

        // Registered on the application, so these fire for every activity of the app, not only the
        // one passed in.
        m_application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                for (CommonSdk sdk : sdks)
                    sdk.activityOnStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (CommonSdk sdk : sdks)
                    sdk.activityOnResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (CommonSdk sdk : sdks)
                    sdk.activityOnPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (CommonSdk sdk : sdks)
                    sdk.activityOnStop(activity);
            }

            // Created, save-state and destroyed events are not forwarded; CommonSdk has no hooks
            // for them.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });

        // Runs after the callbacks are registered; CommonSdk.initializeSdk turns a repeat call for
        // an already initialized wrapper into a no-op.
        for (CommonSdk sdk : sdks)
            sdk.initializeSdk();
    }
    //#endregion

    //region Getters
    public static Application getApplicationInstance() { return m_application; }

    public static Context getApplicationContext() { return m_application; }

    public static String getStringMetadata(String name) {
        Bundle metaData = getMetadata();
        // Null when the package lookup fails, the manifest has no meta-data, or the key is absent
        // or not a string.
        return metaData == null ? null : metaData.getString(name);
    }

    public static boolean getBooleanMetadata(String name) {
        Bundle metaData = getMetadata();
        // A missing bundle, a missing key or a non-boolean value all give false.
        return metaData != null && metaData.getBoolean(name);
    }

    private static Bundle getMetadata() {
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            return m_application.getPackageManager().getApplicationInfo(m_application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The getters turn this null into null or false.
            return null;
        }
    }
    //#endregion
}
