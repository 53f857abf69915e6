/*
 * Loads AdMob interstitials and banners under the name "admob". The interstitial lives in a static
 * field, so all instances share one ad, and a load or show through any instance affects the
 * others. loadInterstitial reuses an already loaded ad and emits at once; otherwise it creates a
 * new ad, emits this instance when it loads and completes empty on failure. After a close it
 * preloads the next ad and reports the close. loadBanner emits its AdView only after the banner
 * has loaded, and completes empty otherwise.
 */
package com.solvefen.adpps.unity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.settings.models.IAdMob;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.Observable;

import java.util.Locale;

/**
 * Loads AdMob interstitial and banner ads.
 */
public class AdIdentityPrimary extends AdIdentity {

    /**
     * Static, so it is shared by every AdIdentityPrimary instance.
     */
    @Nullable static InterstitialAd interstitial;
    @Nullable AdView banner;

    public AdIdentityPrimary() {
        name = "admob";
    }

    @Override public void show() {
        try {
            if (interstitial != null && interstitial.isLoaded()) {
                Logger.e("Show IAdMob");
                interstitial.show();
                if (ADpps.sInterstitialListener != null) {
                    ADpps.sInterstitialListener.onAdShow(name);
                }
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null) LogUtils.getInstance().getListener().onLog(e);
        }
    }

    @Override public final Observable<AdIdentity> loadInterstitial(final Context context) {
        return Observable.create(e -> {
            try {
                this.context = context;
                IAdMob iAdMob = AdConfigLoader.getAdMob(this.context);

                // A loaded shared ad is kept as is, so no new request is made for it.
                boolean isLoaded = interstitial != null && interstitial.isLoaded();
                // The else branch also runs when the settings are missing: with isLoaded false and
                // iAdMob null the condition is false, so this instance is emitted even though no
                // ad exists.
                if (!isLoaded && iAdMob != null) {
                    Logger.e("Load IAdMob");
                    interstitial = new InterstitialAd(this.context.getApplicationContext());
                    interstitial.setAdUnitId(iAdMob.interstitialKey());
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.setAdListener(new AdListener() {

                        @Override public void onAdClosed() {
                            // Reads the static field, which by now may hold a newer ad created by
                            // another load call.
                            if (interstitial != null) {
                                // Preload the next interstitial right after this one is closed
                                AdRequest adRequest = new AdRequest.Builder().build();
                                interstitial.loadAd(adRequest);
                                if (ADpps.sInterstitialListener != null) {
                                    ADpps.sInterstitialListener.onAdClose(name);
                                }
                            }
                        }

                        @Override public void onAdFailedToLoad(int errorCode) {
                            Logger.e("admob error: " + errorCode);
                            // Completes before notifying the listener; the error text is just the
                            // code, so 3 becomes "3".
                            e.onComplete();
                            if (ADpps.sInterstitialListener != null) {
                                ADpps.sInterstitialListener.onAdError(name,
                                    new SchemaException(String.format(Locale.getDefault(), "%d", errorCode)));
                            }
                        }

                        @Override public void onAdLoaded() {
                            Logger.e("admob loaded");
                            // Emits without completing, so the reload after a close fires this
                            // again on the same emitter.
                            e.onNext(AdIdentityPrimary.this);
                            if (ADpps.sInterstitialListener != null) {
                                ADpps.sInterstitialListener.onAdLoaded(name);
                            }
                        }

                        @Override public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                    interstitial.loadAd(adRequest);
                } else {
                    // Emits immediately and leaves the stream open.
                    e.onNext(AdIdentityPrimary.this);
                }
            } catch (Exception ex) {
                // Exceptions are logged through the listener, if any, and the stream completes
                // without emitting.
                if (LogUtils.getInstance().getListener() != null) LogUtils.getInstance().getListener().onLog(ex);
                e.onComplete();
            }
        });
    }

    @Override public final Observable<View> loadBanner(final Context context) {
        return Observable.create(e -> {
            try {
                this.context = context;
                if (context != null) {
                    IAdMob iAdMob = AdConfigLoader.getAdMob(this.context.getApplicationContext());
                    if (iAdMob != null) {
                        // The view is built with the context as passed, while the settings lookup
                        // above uses its application context.
                        banner = new AdView(this.context);
                        banner.setAdSize(AdSize.BANNER);
                        banner.setAdUnitId(iAdMob.bannerKey());
                        AdRequest adRequest = new AdRequest.Builder().build();
                        banner.loadAd(adRequest);
                        banner.setAdListener(new AdListener() {
                            @Override public void onAdFailedToLoad(int errorCode) {
                                // Completes the stream before running the base callback, so a
                                // failed banner is never emitted.
                                e.onComplete();
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override public void onAdLoaded() {
                                // Unlike the Facebook banner, the view reaches subscribers only
                                // after its ad has loaded.
                                e.onNext(banner);
                                super.onAdLoaded();
                            }
                        });
                    } else {
                        e.onComplete();
                    }
                } else {
                    e.onComplete();
                }
            } catch (Exception ex) {
                if (LogUtils.getInstance().getListener() != null) LogUtils.getInstance().getListener().onLog(ex);
                e.onComplete();
            }
        });
    }
}
