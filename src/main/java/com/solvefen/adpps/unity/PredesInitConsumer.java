/*
 * Receives the chosen promo app link, binds a PredesInterstitial to it with a listener, then
 * starts loading it from the init_predes_3_7 source. When the load succeeds, the listener shows
 * the ad and advances the stored rotation index. Closing the ad or a load error both fall back to
 * the custom dialog through PredesLoader.fetchDialog.
 */
package com.solvefen.adpps.unity;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.ad.PredesListener;

import io.reactivex.functions.Consumer;

public final class PredesInitConsumer implements Consumer {
    private final PredesLoader predes;

    private PredesInitConsumer(PredesLoader predes) {
        this.predes = predes;
    }

    public static Consumer create(PredesLoader predes) {
        return new PredesInitConsumer(predes);
    }

    @Override
    public final void accept(Object o) {
        final String adLink = (String) o;
        // The listener is attached before the load starts, so the load callbacks below reach it.
        PredesInterstitial
                .getInstance(predes.context, adLink)
                .listener = new PredesListener() {
            @Override
            public void onLoadAd() {
                Logger.e("SHOW predes");
                // The instance is looked up again and checked for null before it is shown.
                if (PredesInterstitial
                        .getInstance(predes.context) != null) {
                    PredesInterstitial
                            .getInstance(predes.context)
                            .showInterstitial();
                    // Example: a stored index of 2 is saved as 3; a negative stored value counts
                    // as 0 and is saved as 1. emitNextApp resets it to 0 once it reaches the row
                    // count.
                    int index = (Integer) PreferenceStore.getPreference(predes.context,
                            predes.predesKey + "_index", Integer.class);
                    if (index < 0) index = 0;
                    PreferenceStore.putPreference(predes.context,
                            predes.predesKey + "_index", ++index);
                } else {
                    Logger.e("Error SHOW, no existe Istancia: " + predes.predesKey);
                }
            }

            @Override
            public void onCloseAd() {
                // Dismissing the ad leads on to the custom dialog, the same as a load error.
                predes.fetchDialog();
            }

            @Override
            public void onOpenAd() {
                Logger.e("Show InitPredesIdentity");
            }

            @Override
            public void onErrorAd() {
                predes.fetchDialog();
            }
        };
        Logger.e("Load InitPredesIdentity");
        PredesInterstitial
                .getInstance(predes.context)
                .loadInterstitial("init_predes_3_7");
    }
}
