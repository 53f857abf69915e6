// Stand-in for the StartApp SDK (an ad service, not rebuilt): keeps the app id it was set up with.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    private static String appId;

    public static void init(Context context, String developerId, String appId) {
        init(context, developerId, appId, true);
    }

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    /**
     * Whether ads can load: the SDK was set up with a non-empty app id.
     */
    public static boolean isInitialised() {
        return appId != null && !appId.isEmpty();
    }
}
