/*
 * Shows a StartApp splash screen as an ad source. Loading only initializes the SDK through
 * SplashStartAppSubscriber, and show then displays the splash with the app's name and launcher
 * icon. It offers no banner, since loadBanner returns null.
 */
package com.solvefen.adpps.unity;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.settings.models.IStartApp;
import com.solvefen.adpps.unity.util.LogUtils;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;

import io.reactivex.Observable;

public class SplashStartAppAd extends AdIdentity {

    @Nullable
    IStartApp startAppConfig;


    public SplashStartAppAd() {
        name = "splashstartapp";
    }

    @Override
    public void show() {
        try {
            if (context != null) {
                 // This needs the context set by the subscriber to be an Activity. Any other
                 // context throws on the cast, which the catch block below logs.
                 StartAppAd.showSplash((Activity)context,null,
                        new SplashConfig()
                                .setTheme(SplashConfig.Theme.OCEAN)
                                .setAppName(context.getResources().getString(R.string.app_name))
                                .setLogo(R.drawable.ic_launcher)

                );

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
                SplashStartAppSubscriber.create(this, context)
        );
    }

    @Nullable
    @Override
    public final Observable<View> loadBanner(Context context) {
        return null;
    }


}
