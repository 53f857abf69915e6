/*
 * Prepares the splash ad when its Observable is subscribed. It binds the context, reads the
 * StartApp keys and initializes the SDK, then emits the ad so the caller can show it. A null
 * context, a missing StartApp config or an exception completes the stream with nothing emitted.
 */
package com.solvefen.adpps.unity;

import android.app.Activity;
import android.content.Context;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.util.LogUtils;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SplashStartAppSubscriber implements ObservableOnSubscribe<AdIdentity> {
    private final SplashStartAppAd splashAd;
    private final Context context;

    private SplashStartAppSubscriber(SplashStartAppAd splashAd, Context context) {
        this.splashAd = splashAd;
        this.context = context;
    }

    public static ObservableOnSubscribe<AdIdentity> create(SplashStartAppAd splashAd, Context context) {
        return new SplashStartAppSubscriber(splashAd, context);
    }

    @Override
    public final void subscribe(ObservableEmitter<AdIdentity> emitter) throws Exception {
        try {
            splashAd.context = context;
            if (splashAd.context != null) {
                splashAd.startAppConfig = AdConfigLoader.getStartApp(context);
                if (splashAd.startAppConfig != null) {
                    Logger.e("Keys STARTAPP: " + splashAd.startAppConfig.appID() + " | " + splashAd.startAppConfig.developerID());
                    // Casts the context to Activity, so a non-Activity context throws and ends in
                    // the catch block. The ad is emitted right after init, without waiting for any
                    // ad to load.
                    StartAppSDK.init((Activity)context, splashAd.startAppConfig.developerID(), splashAd.startAppConfig.appID());
                    emitter.onNext(splashAd);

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
