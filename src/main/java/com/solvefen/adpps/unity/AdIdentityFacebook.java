/*
 * Loads and shows Facebook interstitials and banners behind Observables, under the name
 * "facebook". loadInterstitial destroys any earlier interstitial, builds a new one from the
 * IFacebook settings, emits this instance when it loads and completes empty on error. When no
 * settings are found it emits this instance at once without starting a load. loadBanner emits the
 * AdView before it has loaded, and once it loads registers this instance as ADpps.listener.
 * destroy() from ADpps.OnDestroyListener releases whichever banner and interstitial the fields
 * hold at that moment.
 */
package com.solvefen.adpps.unity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.settings.models.IFacebook;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.Observable;

import java.util.Locale;

/**
 * Loads Facebook interstitial and banner ads.
 */
public class AdIdentityFacebook extends AdIdentity implements ADpps.OnDestroyListener {

    /**
     * Public and nullable; show() and destroy() both check it for null before use.
     */
    @Nullable public InterstitialAd interstitial;
    /**
     * Replaced on each loadBanner subscription; destroy() releases only the view held here at that
     * time.
     */
    @Nullable AdView banner;

    public AdIdentityFacebook() {
        name = "facebook";
    }

    @Override public void show() {
        try {
            if (interstitial != null && interstitial.isAdLoaded()) {
                Logger.e("Show IFacebook");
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
                // Stored in the inherited context field, so the latest load call decides which
                // context is kept.
                this.context = context;
                IFacebook iFacebook = AdConfigLoader.getFacebook(this.context);
                // Each call builds a new InterstitialAd, releasing any earlier one even if it was
                // already loaded.
                if (iFacebook != null) {
                    Logger.e("Load IFacebook");
                    if (interstitial != null) interstitial.destroy();
                    // Built with the application context, while the settings lookup above uses the
                    // context as passed.
                    interstitial = new InterstitialAd(this.context.getApplicationContext(), iFacebook.fb_placement_id_interstitial());
                    // Set a listener to get a callback on the state of the ad
                    interstitial.setAdListener(new InterstitialAdListener() {

                        @Override public void onInterstitialDismissed(Ad ad) {
                            if (ADpps.sInterstitialListener != null) {
                                ADpps.sInterstitialListener.onAdClose(name);
                            }
                        }

                        @Override public void onError(Ad ad, AdError adError) {
                            Logger.e("IFacebook error " + adError.getErrorMessage() + "  " + adError.getErrorCode());
                            // Completes the stream before notifying the listener; the error text
                            // is "code: message", so code 7 with message "x" becomes "7: x".
                            e.onComplete();
                            if (ADpps.sInterstitialListener != null) {
                                ADpps.sInterstitialListener.onAdError(name, new SchemaException(String.format(Locale.getDefault(),
                                    "%d: %s", adError.getErrorCode(), adError.getErrorMessage())));
                            }
                        }

                        @Override public void onAdLoaded(Ad ad) {
                            Logger.e("IFacebook loaded");
                            // Emits without completing, so the stream stays open after the ad
                            // loads.
                            e.onNext(AdIdentityFacebook.this);
                            if (ADpps.sInterstitialListener != null) {
                                ADpps.sInterstitialListener.onAdLoaded(name);
                            }
                        }

                        @Override public void onAdClicked(Ad ad) {
                        }

                        @Override public void onLoggingImpression(Ad ad) {
                        }

                        @Override public void onInterstitialDisplayed(Ad ad) {

                        }
                    });

                    interstitial.loadAd();
                } else {
                    // Without settings this still emits this instance and starts no load, so
                    // show() only has something to display if an earlier interstitial is still
                    // loaded.
                    e.onNext(AdIdentityFacebook.this);
                }
            } catch (Exception ex) {
                // Exceptions are reported to the log listener, if any, and then the stream
                // completes without emitting.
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
                    IFacebook iFacebook = AdConfigLoader.getFacebook(this.context.getApplicationContext());
                    if (iFacebook != null) {
                        // Uses the fixed 50-unit-high banner size from the Facebook ads library.
                        banner = new AdView(context, iFacebook.fb_placement_id_banner(), AdSize.BANNER_HEIGHT_50);
                        banner.loadAd();
                        banner.setAdListener(new AdListener() {
                            @Override public void onError(Ad ad, AdError adError) {
                                // Since the view was already emitted below, a failed banner load
                                // only completes the stream; subscribers may still hold the
                                // unloaded view.
                                e.onComplete();
                            }

                            @Override public void onAdLoaded(Ad ad) {
                                Logger.e("Recibido banner FB");
                                // Only a successful banner load registers this instance as
                                // ADpps.listener.
                                ADpps.listener = AdIdentityFacebook.this;
                            }

                            @Override public void onAdClicked(Ad ad) {
                            }

                            @Override public void onLoggingImpression(Ad ad) {
                            }
                        });
                        // The banner view is emitted right away, before it has finished loading
                        e.onNext(banner);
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

    /**
     * Releases the banner and the interstitial.
     */
    @Override public void destroy() {
        // Each release is guarded by a null check, so calling destroy() before any load is
        // harmless.
        if (banner != null) banner.destroy();
        if (interstitial != null) interstitial.destroy();
    }
}
