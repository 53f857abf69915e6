// Stand-in for Facebook Audience Network (an ad service, not rebuilt): an interstitial is loaded
// until shown; show() reports it displayed and then dismissed; once destroyed it reports nothing
// more.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Placement placement;

    public InterstitialAd(Context context, String placementId) {
        placement = new Placement(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        placement.listener = listener;
    }

    public void loadAd() {
        placement.load(this);
    }

    public boolean isAdLoaded() {
        return placement.loaded;
    }

    /**
     * Dismissed comes at once after displayed; the SDK waits for the user.
     */
    public boolean show() {
        if (!placement.loaded) {
            return false;
        }
        placement.loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener listener = (InterstitialAdListener) placement.listener;
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public void destroy() {
        placement.listener = null;
    }
}
