/*
 * Success handler for the ad info request. It stores the AdInfo on the PredesInterstitial, gives
 * its package name to the JavaScript bridge and loads its URL into the WebView, calling onErrorAd
 * when the URL or the WebView is missing.
 */
package com.solvefen.adpps.unity;

import io.reactivex.functions.Consumer;

final class LoadSuccessConsumer implements Consumer<AdInfo>{
    private final PredesInterstitial owner;

    private LoadSuccessConsumer(PredesInterstitial owner) {
        this.owner = owner;
    }

    public static Consumer<AdInfo> of(PredesInterstitial owner) {
        return new LoadSuccessConsumer(owner);
    }

    @Override
    public final void accept(AdInfo info) {
        // Stored even when the URL is null, so showInterstitial can still open its activity, just
        // without a URL extra.
        owner.adInfo = info;
        if (owner.bridge != null) {
            owner.bridge.target = owner.adInfo.packageName;
        }
        if (owner.adInfo.url != null) {
            if (owner.webView != null) {
                owner.webView.loadUrl(owner.adInfo.url);
            } else if (owner.listener != null) {
                owner.listener.onErrorAd();
            }
        } else if (owner.listener != null) {
            owner.listener.onErrorAd();
        }
    }
}
