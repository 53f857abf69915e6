/*
 * Loads AdMob interstitials under the name "outadmob", without notifying
 * ADpps.sInterstitialListener of any event. Each subscription to loadInterstitial reads the IAdMob
 * settings and creates a new InterstitialAd. It emits this instance and sets the inherited loaded
 * flag on every successful load, and completes empty on a load failure, missing settings or an
 * exception. After the ad is closed it requests another one, whose success emits again on the same
 * still-open stream. loadBanner returns null instead of an Observable.
 */
package com.solvefen.adpps.unity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.settings.models.IAdMob;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.Observable;

/**
 * Loads AdMob interstitial ads under the "outadmob" name; banners are not supported.
 */
public class AdIdentityOutAdMob extends AdIdentity {

    /**
     * Set by each loadInterstitial subscription; show() does nothing while it is null.
     */
    @Nullable InterstitialAd interstitial;

    public AdIdentityOutAdMob() {
        name = "outadmob";
    }

    /**
     * Logs whether the ad is loaded on every call, and shows it only when it is; no show event is
     * reported.
     */
    @Override public void show() {
        try {
            if (interstitial != null) {
                Logger.e("SHOW, Loaded? : " + interstitial.isLoaded());
                if (interstitial.isLoaded()) {
                    Logger.e("Show IAdMob");
                    interstitial.show();
                }
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null) LogUtils.getInstance().getListener().onLog(e);
        }
    }

    @Override public final Observable<AdIdentity> loadInterstitial(final Context context) {
        return Observable.create(e -> {
            Logger.e("Load IAdMob");
            try {
                this.context = context;

                IAdMob iAdMob = AdConfigLoader.getAdMob(this.context);
                if (iAdMob == null) {
                    e.onComplete();
                    return;
                }

                // Built with the context as passed, not its application context.
                interstitial = new InterstitialAd(this.context);
                interstitial.setAdUnitId(iAdMob.interstitialKey());
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.setAdListener(new AdListener() {

                    @Override public void onAdClosed() {
                        // Reloads right after closing; if the subscriber is still attached, the
                        // new ad's onAdLoaded emits this instance again.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitial.loadAd(adRequest);
                    }

                    @Override public void onAdLoaded() {
                        // Nothing in this class sets loaded back to false, even after the ad is
                        // shown or a reload fails.
                        loaded = true;
                        e.onNext(AdIdentityOutAdMob.this);
                    }

                    @Override public void onAdFailedToLoad(int errorCode) {
                        // Also reached when the reload after a close fails, which ends the stream.
                        e.onComplete();
                    }

                    @Override public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                interstitial.loadAd(adRequest);
            } catch (Exception ex) {
                // Setup exceptions complete the stream without being logged.
                e.onComplete();
            }
        });
    }

    @Nullable @Override public final Observable<View> loadBanner(Context context) {
        return null;
    }
}
