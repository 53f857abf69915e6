/*
 * Wraps StartApp as both an interstitial and a banner source. loadInterstitial and loadBanner each
 * wrap a subscriber class in an Observable. The static subscribeInterstitial and subscribeBanner
 * take an emitter and hold the loading logic, writing the config and a StartAppAd onto the shared
 * instance. That StartAppAd is created once and then reused: later interstitial loads emit it
 * without reloading, and show displays it only when it reports ready, forwarding display and hide
 * events to the global interstitial listener.
 */
package com.solvefen.adpps.unity;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.settings.models.IStartApp;
import com.solvefen.adpps.unity.util.LogUtils;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class StartAppInterstitialAd extends AdIdentity {

    @Nullable
    IStartApp startAppConfig;

    @Nullable
    StartAppAd startAppAd;


    public StartAppInterstitialAd() {
        name = "startapp";
    }

    @Override
    public void show() {
        try {
            // Does nothing when no ad was created or the ad is not ready yet, so calling show
            // before onReceiveAd has no effect. adClicked and adNotDisplayed are ignored, so a
            // failed display sends no listener event.
            if(startAppAd != null){
                Logger.e("MOSTRAR STARTAPP SHOW");
                if(startAppAd.isReady()){
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override public void adHidden( Ad ad ) {
                            if(ADpps.sInterstitialListener!=null){
                                ADpps.sInterstitialListener.onAdClose(name);
                            }
                        }
                        @Override public void adDisplayed( Ad ad ) {
                            if(ADpps.sInterstitialListener!=null){
                                ADpps.sInterstitialListener.onAdShow(name);
                            }
                        }
                        @Override public void adClicked( Ad ad ) {}
                        @Override public void adNotDisplayed( Ad ad) {}
                    });
                }
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e);
            }
        }
    }

    @Override
    public final Observable<AdIdentity> loadInterstitial(Context context) {
        return Observable.create(
                StartAppInterstitialSubscriber.create(this, context)
        );
    }

    /**
     * Binds the context and reads the StartApp keys. The SDK is initialized with the context cast
     * to Activity, so a non-Activity context throws and completes the stream through the catch
     * block. onReceiveAd emits the ad before telling the global listener, while
     * onFailedToReceiveAd completes the stream first and then reports the SDK's error message.
     */
    static void subscribeInterstitial(final StartAppInterstitialAd ad, Context context, final ObservableEmitter emitter) throws Exception {
        try {
            ad.context = context;
            if (ad.context != null) {
                ad.startAppConfig = AdConfigLoader.getStartApp(context);
                // The SDK is only set up and an ad loaded when none is cached yet
                if (ad.startAppConfig != null && ad.startAppAd == null) {
                    Logger.e("Keys STARTAPP: " + ad.startAppConfig.appID() + " | " + ad.startAppConfig.developerID());
                    StartAppSDK.init((Activity) context, ad.startAppConfig.developerID(), ad.startAppConfig.appID(), false);
                    StartAppAd.disableSplash();
                    ad.startAppAd = new StartAppAd(context);
                    ad.startAppAd.loadAd(new AdEventListener() {
                        @Override public void onReceiveAd( Ad receivedAd ) {
                            Logger.e("startapp loaded");
                            emitter.onNext(ad);
                            if(ADpps.sInterstitialListener!=null){
                                ADpps.sInterstitialListener.onAdLoaded(ad.name);
                            }
                        }
                        @Override public void onFailedToReceiveAd( Ad failedAd ) {
                            Logger.e("Native STARTAPP ERROR: " + failedAd.getErrorMessage());
                            emitter.onComplete();
                            if(ADpps.sInterstitialListener!=null){
                                ADpps.sInterstitialListener.onAdError(ad.name, new SchemaException(failedAd.getErrorMessage()));
                            }
                        }
                    });
                } else {
                    // Reached both when an ad is already cached and when the config is missing, so
                    // in either case the ad is emitted as it is. show later checks for null and
                    // readiness.
                    emitter.onNext(ad);
                }
            } else {
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e);
            }
            emitter.onComplete();
        }
    }

    @Override
    public final Observable<View> loadBanner(Context context) {
        return Observable.create(
                StartAppBannerSubscriber.create(this, context)
        );
    }

    /**
     * Unlike the interstitial path, this does not set ad.context. It also initializes the SDK with
     * the plain context, so no Activity is needed.
     */
    static void subscribeBanner(final StartAppInterstitialAd ad, Context context, final ObservableEmitter emitter) throws Exception {
        try {
            Logger.e("banner startapp load");
            if (context != null) {
                ad.startAppConfig = AdConfigLoader.getStartApp(context);
                if (ad.startAppConfig != null) {
                    StartAppSDK.init(context, ad.startAppConfig.developerID(), ad.startAppConfig.appID(), false);
                    StartAppAd.disableSplash();
                    // Keeps any interstitial held by this ad, so a later show still uses it.
                    if (ad.startAppAd == null) ad.startAppAd = new StartAppAd(context);
                    // The Banner view is emitted at once, before any ad arrives. A later receive
                    // failure only completes the stream, so the caller already holds the view by
                    // the time it fails.
                    emitter.onNext(new Banner(context, new BannerListener() {
                        @Override public void onReceiveAd( View view ) {
                            Logger.e("RECIBIDO");
                        }
                        @Override public void onFailedToReceiveAd( View view ) {
                            Logger.e("NO RECIBIDO");
                            emitter.onComplete();
                        }
                        @Override public void onClick( View view ) {}
                    }));
                } else {
                    emitter.onComplete();
                }
            } else {
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e);
            }
            emitter.onComplete();
        }
    }
}
