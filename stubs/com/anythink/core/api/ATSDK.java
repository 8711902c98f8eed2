// Stand-in for the ad network SDK's entry point, not the real SDK: it keeps the init state and
// logs what it is given.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static boolean initialized = false;

    public static void integrationChecking(Context context) {
    }

    /**
     * A fixed string in this stub, unlike the SDK, which gives its own version name.
     */
    public static String getSDKVersionName() {
        return "stand-in-1.0";
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.i("ATSDK", "setNetworkLogDebug:" + debug);
    }

    /** Init is done only with a non-empty app id and key. */
    public static void init(Context context, String appId, String appKey) {
        initialized = !appId.isEmpty() && !appKey.isEmpty();
        Log.i("ATSDK", "init appId:" + appId + " appKey:" + appKey + " initialized:" + initialized);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
