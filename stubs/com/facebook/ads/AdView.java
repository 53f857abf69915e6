// Stand-in for Facebook Audience Network (an ad service, not rebuilt): a banner is a plain View;
// once destroyed it reports nothing more.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final Placement placement;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        placement = new Placement(placementId);
    }

    public void setAdListener(AdListener listener) {
        placement.listener = listener;
    }

    public void loadAd() {
        placement.load(this);
    }

    public void destroy() {
        placement.listener = null;
    }
}
