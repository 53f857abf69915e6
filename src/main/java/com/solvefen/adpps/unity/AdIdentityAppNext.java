/*
 * Wraps an Appnext interstitial as an ad source under the name "appnext". Each subscription to
 * loadInterstitial reads the settings object and builds a new Interstitial for its placement id.
 * It returns an Observable that emits this instance once the ad loads, or completes without
 * emitting when settings are absent, loading fails or setup throws. show() then displays the
 * loaded ad. Load, error, show and close events are forwarded to ADpps.sInterstitialListener when
 * one is set, and loadBanner returns null instead of an Observable.
 */
package com.solvefen.adpps.unity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.settings.models.IAppNext;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.Observable;

/**
 * Loads Appnext interstitial ads; banners are not supported.
 */
public class AdIdentityAppNext extends AdIdentity {

    /**
     * Replaced on each loadInterstitial subscription; show() does nothing while it is null or its
     * ad is not loaded.
     */
    @Nullable Interstitial interstitial;

    public AdIdentityAppNext() {
        name = "appnext";
    }

    @Override public void show() {
        try {
            if (interstitial != null && interstitial.isAdLoaded()) {
                interstitial.showAd();
                if (ADpps.sInterstitialListener != null) {
                    ADpps.sInterstitialListener.onAdShow(name);
                }
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null) LogUtils.getInstance().getListener().onLog(e);
        }
    }

    @Override public final Observable<AdIdentity> loadInterstitial(Context context) {
        return Observable.create(e -> {
            try {
                // The settings object is used only if it implements IAppNext; any other type, or
                // null, leaves appNext null and the stream completes empty.
                Object o = AdConfigLoader.getSettingsInstance(context);
                IAppNext appNext = null;
                if (o instanceof IAppNext) {
                    appNext = (IAppNext) o;
                }

                if (appNext == null) {
                    e.onComplete();
                    return;
                }

                // Observable.create defers this work to subscription time, so every subscriber
                // starts a fresh load and overwrites the field.
                interstitial = new Interstitial(context, appNext.placement_id());
                interstitial.setOnAdLoadedCallback(adId -> {
                    // Emits without completing, so the stream stays open after a successful load.
                    e.onNext(AdIdentityAppNext.this);
                    if (ADpps.sInterstitialListener != null) {
                        ADpps.sInterstitialListener.onAdLoaded(name);
                    }
                });
                interstitial.setOnAdErrorCallback(error -> {
                    // A load error completes the stream rather than signalling onError, so
                    // subscribers only see an empty result.
                    e.onComplete();
                    if (ADpps.sInterstitialListener != null) {
                        ADpps.sInterstitialListener.onAdError(name, new SchemaException(error));
                    }
                });
                interstitial.setOnAdClosedCallback(() -> {
                    if (ADpps.sInterstitialListener != null) {
                        ADpps.sInterstitialListener.onAdClose(name);
                    }
                });
                interstitial.loadAd();
            } catch (Exception ex) {
                // Setup exceptions are not logged here; they only complete the stream.
                e.onComplete();
            }
        });
    }

    @Nullable @Override public final Observable<View> loadBanner(Context context) {
        return null;
    }
}
