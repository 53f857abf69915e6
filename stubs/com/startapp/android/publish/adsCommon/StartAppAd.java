// Stand-in for the StartApp SDK (an ad service, not rebuilt). A load answers on the main looper, as
// the SDK does: failed unless the SDK was set up with an app id; no network. An ad is ready until
// shown, and showAd() reports it displayed and then hidden. The splash shows nothing here.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public StartAppAd(Context context) {
    }

    /**
     * Shows nothing, unlike StartApp, whose showSplash puts up a splash screen.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public static void disableSplash() {
    }

    public void loadAd(AdEventListener listener) {
        main.post(() -> {
            ready = StartAppSDK.isInitialised();
            if (ready) {
                listener.onReceiveAd(this);
            } else {
                errorMessage = "No app id";
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (!ready) {
            return false;
        }
        ready = false;
        main.post(() -> {
            listener.adDisplayed(this);
            listener.adHidden(this);
        });
        return true;
    }
}
