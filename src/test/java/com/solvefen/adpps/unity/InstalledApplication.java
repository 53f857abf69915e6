package com.solvefen.adpps.unity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The real Application with the manifest's permissions granted first, as an install grants them;
 * Robolectric grants none.
 */
public class InstalledApplication extends ADppsApplication {
    @Override
    public void onCreate() {
        // Granted before super.onCreate, which starts the network work that needs them.
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
