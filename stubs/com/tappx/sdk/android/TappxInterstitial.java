// Stand-in for the Tappx SDK (an ad service, not rebuilt). A load answers on the main looper, as
// the SDK does: no fill for an empty or missing key, loaded for any other; no network. The ad is
// loaded until shown, and show() reports it shown and then dismissed.
package com.tappx.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TappxInterstitial {
    private final String key;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TappxInterstitialListener listener;
    private boolean loaded;

    public TappxInterstitial(Context context, String key) {
        this.key = key;
    }

    public void setListener(TappxInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            loaded = key != null && !key.isEmpty();
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialLoadFailed(this, TappxAdError.NO_FILL);
            }
        });
    }

    /**
     * Dismissed follows shown at once; Tappx waits for the user to close it.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> {
            if (listener != null) {
                listener.onInterstitialShown(this);
                listener.onInterstitialDismissed(this);
            }
        });
    }
}
