// Stand-in for the StartApp SDK (an ad service, not rebuilt): a banner is a plain View that loads
// as soon as it is made; it answers on the main looper: received when the SDK was set up with an
// app id, failed otherwise; no network.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends View {
    public Banner(Context context, BannerListener listener) {
        super(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (StartAppSDK.isInitialised()) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }
}
