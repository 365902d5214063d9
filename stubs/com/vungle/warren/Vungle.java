// Stand-in for the Vungle ad SDK, which no reachable registry serves: it logs what the wrapper
// hands it and answers init on the main looper, with an error for an empty app id.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vungle.warren.error.VungleException;

public class Vungle {
    private static final String TAG = "Vungle";

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    public static void init(final String appId, Context context, final InitCallback callback) {
        Log.i(TAG, "init appId=" + appId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only an empty app id fails here; Vungle's init contacts its servers.
                if (appId.isEmpty())
                    callback.onError(new VungleException("empty app id"));
                else
                    callback.onSuccess();
            }
        });
    }

    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
        Log.i(TAG, "updateConsentStatus " + consent + " " + consentMessageVersion);
    }

    public static void updateCCPAStatus(Consent consent) {
        Log.i(TAG, "updateCCPAStatus " + consent);
    }
}
