/*
 * Error handler for the ad info request made in PredesInterstitial.loadInterstitial; it ignores
 * the throwable and only calls onErrorAd on the owner's listener when one is set.
 */
package com.solvefen.adpps.unity;

import io.reactivex.functions.Consumer;

final class LoadErrorConsumer implements Consumer<Throwable>{
    private final PredesInterstitial owner;

    private LoadErrorConsumer(PredesInterstitial owner) {
        this.owner = owner;
    }

    public static Consumer<Throwable> of(PredesInterstitial owner) {
        return new LoadErrorConsumer(owner);
    }

    @Override
    public final void accept(Throwable t) {
        if (owner.listener != null) {
            owner.listener.onErrorAd();
        }
    }
}
