// Stand-in for the AdMob SDK (an ad service, not rebuilt): an interstitial is loaded until shown;
// show() reports it opened and then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final AdUnit unit = new AdUnit();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        unit.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        unit.listener = listener;
    }

    public void loadAd(AdRequest request) {
        unit.load();
    }

    public boolean isLoaded() {
        return unit.loaded;
    }

    /**
     * Closed at once; AdMob waits for the user.
     */
    public void show() {
        if (!unit.loaded) {
            return;
        }
        unit.loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unit.listener != null) {
                unit.listener.onAdOpened();
                unit.listener.onAdClosed();
            }
        });
    }
}
