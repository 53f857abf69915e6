// Stand-in for Facebook Audience Network (an ad service, not rebuilt): what the interstitial and
// the banner share. A load answers on the main looper, as the SDK does: no fill for an empty or
// missing placement id, loaded for any other; no network.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class Placement {
    final String placementId;
    AdListener listener;
    boolean loaded;

    Placement(String placementId) {
        this.placementId = placementId;
    }

    void load(Ad ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = placementId != null && !placementId.isEmpty();
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
