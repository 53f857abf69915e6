/*
 * Wraps a server-listed promotional interstitial as an ad source that loads through an RxJava
 * chain and shows through the PredesInterstitial singleton. When the Observable from
 * loadInterstitial is subscribed, PredesSubscriber fetches the config and PredesQueryCallback
 * picks an app from a stored rotation. loadPredesAd then loads that app and emits this object once
 * the interstitial reports it is loaded. show depends on that chain having run, since it uses the
 * context set during subscribe and the predesConfig set by the config consumer, and it advances
 * the stored rotation index that the next load reads.
 */
package com.solvefen.adpps.unity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.ad.PredesListener;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class PredesAd extends AdIdentity {

    @Nullable
    AdRepository repository;

    @Nullable
    AdSchema predesConfig;

    /**
     * Mirrors the stored name + "_index" preference, the position in the rotation to load next;
     * the query callback and show both write it.
     */
    int currentIndex = 0;

    public PredesAd() {
        name = "predes";
    }

    @Override
    public void show() {
        try {
            Logger.e("SHOW predes");
            if (context != null) {
                if (PredesInterstitial.getInstance(context) != null) {
                    PredesInterstitial.getInstance(context).showInterstitial();

                    // The index is re-read from preferences and floored at 0, and the stored value
                    // is bumped only while below storePub. With storePub 3 the stored index goes
                    // 0, 1, 2, 3 and then stays at 3, after which the query callback completes
                    // without loading until the rotation expires.
                    currentIndex = (Integer) PreferenceStore.getPreference(context, name + "_index", Integer.class);
                    currentIndex = currentIndex >=0 ? currentIndex  : 0;

                    if (predesConfig != null && currentIndex < predesConfig.settings.storePub) {
                        PreferenceStore.putPreference(context, name + "_index", currentIndex + 1);
                    }

                    if (ADpps.sInterstitialListener != null) {
                        ADpps.sInterstitialListener.onAdShow(name);
                    }
                } else {
                    Logger.e("Error SHOW, no existe Istancia: "+name);
                }
            } else {
                Logger.e("conext esta null");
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
                PredesSubscriber.create(this, context)
        );
    }

    @Nullable
    @Override
    public final Observable<View> loadBanner(Context context) {
        return null;
    }

    /**
     * Called by the query callback with the package chosen from the rotation. The instance is
     * first obtained with that app, then the listener is attached before loadInterstitial, so
     * onLoadAd can emit this ad and onErrorAd can complete the stream. Any exception is logged and
     * also completes it.
     */
    final void loadPredesAd(String currentApp, final ObservableEmitter<AdIdentity> emitter) {
        try {
            if (context != null) {
                PredesInterstitial.getInstance(context, currentApp);
                PredesInterstitial.getInstance(context).listener = new PredesListener() {
                    @Override
                    public void onOpenAd() {

                    }

                    @Override
                    public void onLoadAd() {
                        emitter.onNext(PredesAd.this);
                        if (ADpps.sInterstitialListener != null) {
                            ADpps.sInterstitialListener.onAdLoaded(name);
                        }
                    }

                    @Override
                    public void onCloseAd() {
                        if (ADpps.sInterstitialListener != null) {
                            ADpps.sInterstitialListener.onAdClose(name);
                        }
                    }

                    @Override
                    public void onErrorAd() {
                        emitter.onComplete();
                        if (ADpps.sInterstitialListener != null) {
                            ADpps.sInterstitialListener.onAdError(name, new SchemaException("Failed to show Predes"));
                        }
                    }
                };
                PredesInterstitial.getInstance(context).loadInterstitial("predes");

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
