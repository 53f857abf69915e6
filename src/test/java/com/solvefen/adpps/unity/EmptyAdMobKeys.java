package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.event.Register;
import com.solvefen.adpps.unity.external.ExtCodes;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's settings with empty AdMob keys, so that every AdMob load fails.
 */
public class EmptyAdMobKeys extends ExtCodes {
    public EmptyAdMobKeys() {
        super(RuntimeEnvironment.getApplication());
    }

    @Override
    public String bannerKey() {
        // An empty key makes every AdMob load fail, so tests see the fallback to the next network.
        return "";
    }

    @Override
    public String interstitialKey() {
        return "";
    }

    @Register(clazz = EmptyAdMobKeys.class, tags = "unitygame")
    public static class App extends InstalledApplication {
    }
}
