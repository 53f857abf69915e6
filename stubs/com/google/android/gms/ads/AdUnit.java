// Stand-in for the AdMob SDK (an ad service, not rebuilt): what the interstitial and the banner
// share. A load answers on the main looper, as the SDK does: no fill for an empty or missing unit
// id, loaded for any other; no network.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdUnit {
    static final int ERROR_CODE_NO_FILL = 3;
    String adUnitId;
    AdListener listener;
    boolean loaded;

    void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
