// Stand-in for the AdMob SDK (an ad service, not rebuilt): a banner is a plain View.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final AdUnit unit = new AdUnit();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        unit.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        unit.listener = listener;
    }

    public void loadAd(AdRequest request) {
        unit.load();
    }
}
