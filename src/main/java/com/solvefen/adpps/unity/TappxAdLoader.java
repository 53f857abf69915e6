/*
 * Tappx interstitial network in the ad identity chain. loadInterstitial returns a cold observable
 * whose subscription, through TappxInterstitialSubscriber and subscribeInterstitial, reads the
 * Tappx key from the ad settings, creates and loads the SDK interstitial, and emits this loader
 * once the ad has loaded. Every failure path completes the observable without an item, so a concat
 * chain moves on to the next network. show then displays the loaded interstitial and reports it to
 * ADpps.sInterstitialListener.
 */
package com.solvefen.adpps.unity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.settings.models.ITappx;
import com.solvefen.adpps.unity.util.LogUtils;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class TappxAdLoader extends AdIdentity {
    /**
     * Set during loading and null until a subscription has run; show does nothing while it is
     * null.
     */
    @Nullable TappxInterstitial interstitial;

    public TappxAdLoader() {
        // The name tappx also makes ConcatIdentityLoader subscribe this loader on the main thread.
        name = "tappx";
    }

    @Override
    public final Observable<AdIdentity> loadInterstitial(Context context) {
        return Observable.create(TappxInterstitialSubscriber.create(this, context));
    }

    // Loads the interstitial and reports the result to the emitter; called from TappxInterstitialSubscriber.
    static void subscribeInterstitial(final TappxAdLoader loader, Context context, final ObservableEmitter emitter) throws Exception {
        try {
            loader.context = context;
            Logger.e("Load ITappx");
            if (loader.context != null) {
                // Settings that do not implement ITappx leave itappx null, and the load completes
                // empty.
                Object settings = AdConfigLoader.getSettingsInstance(context);
                ITappx itappx = null;
                if (settings instanceof ITappx) {
                    itappx = (ITappx) settings;
                }
                if (itappx != null) {
                    Logger.e("ITappx with " + itappx.key_tappx());

                    // Each subscription replaces any earlier SDK interstitial with a new one.
                    loader.interstitial = new TappxInterstitial(context, itappx.key_tappx());
                    loader.interstitial.setListener(new TappxInterstitialListener() {
                        @Override
                        public void onInterstitialLoaded(TappxInterstitial tappxInterstitial) {
                            Logger.e("ITappx loaded");
                            // The loader itself is the emitted item, so the subscriber gets an
                            // identity it can later show.
                            emitter.onNext(loader);
                            if (ADpps.sInterstitialListener != null) {
                                ADpps.sInterstitialListener.onAdLoaded(loader.name);
                            }
                        }

                        @Override
                        public void onInterstitialLoadFailed(TappxInterstitial tappxInterstitial, TappxAdError tappxAdError) {
                            Logger.e(tappxAdError.name() + " | " + tappxAdError.toString());
                            Logger.e("ITappx error");
                            // Completing without an item marks the network as skipped, while the
                            // failure still reaches the global listener as a SchemaException
                            // carrying the error's name and text.
                            emitter.onComplete();
                            if (ADpps.sInterstitialListener != null) {
                                ADpps.sInterstitialListener.onAdError(loader.name,
                                        new SchemaException(String.format("%s: %s", tappxAdError.name(), tappxAdError.toString())));
                            }
                        }

                        @Override
                        public void onInterstitialShown(TappxInterstitial tappxInterstitial) {

                        }

                        @Override
                        public void onInterstitialClicked(TappxInterstitial tappxInterstitial) {

                        }

                        // Only dismissal is forwarded here; showing is reported by show itself.
                        @Override
                        public void onInterstitialDismissed(TappxInterstitial tappxInterstitial) {
                            if (ADpps.sInterstitialListener != null) {
                                ADpps.sInterstitialListener.onAdClose(loader.name);
                            }
                        }
                    });
                    // Loading is asynchronous; its result arrives only through the listener above.
                    loader.interstitial.loadAd();
                } else {
                    emitter.onComplete();
                }
            } else {
                emitter.onComplete();
            }
        } catch (Exception e) {
            // An exception from the settings lookup or the SDK is logged when a LogUtils listener
            // is set, and the observable then completes empty.
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e);
            }
            emitter.onComplete();
        }
    }

    @Nullable
    @Override
    public final Observable<View> loadBanner(Context context) {
        // Banners are not offered for this network; callers get null, not an empty observable.
        return null;
    }

    @Override
    public void show() {
        try {
            // onAdShow is reported right after show is called, and only when an interstitial
            // exists; exceptions are logged, not thrown.
            if (interstitial != null) {
                interstitial.show();
                if (ADpps.sInterstitialListener != null) {
                    ADpps.sInterstitialListener.onAdShow(name);
                }
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e);
            }
        }
    }
}
