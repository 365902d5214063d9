// Stand-in for the Tapjoy ad SDK, which no reachable registry serves: it logs what the wrapper
// hands it and answers connect on the main looper, failing for an empty key.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static final String TAG = "Tapjoy";

    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener) {
        Log.i(TAG, "connect key=" + sdkKey + " flags=" + flags);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdkKey.isEmpty())
                    listener.onConnectFailure();
                else
                    listener.onConnectSuccess();
            }
        });
    }

    public static void setDebugEnabled(boolean enabled) {
        Log.i(TAG, "setDebugEnabled " + enabled);
    }

    public static void setUserConsent(String consent) {
        Log.i(TAG, "setUserConsent " + consent);
    }

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart " + activity);
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "onActivityStop " + activity);
    }

    /**
     * This stub returns a fixed string; Tapjoy returns its own SDK version.
     */
    public static String getVersion() {
        return "0.1.0-stand-in";
    }
}
