/*
 * Shows an interstitial ad through one shared instance. Creating it builds a JavaScript-enabled
 * WebView that exposes a JsBridge to pages under the name JSInterface. loadInterstitial fetches
 * the ad info off the main thread, and LoadSuccessConsumer stores it, gives its package to the
 * bridge and loads its URL into the WebView, whose page-finished event calls onLoadAd.
 * showInterstitial then opens InterstitialView with that URL. The bridge's goStoreWithAlt lets the
 * page send the user to a store or a web link.
 */
package com.solvefen.adpps.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.ad.PredesListener;
import com.solvefen.adpps.unity.ad.task.InterstitialView;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PredesInterstitial {
    /**
     * The shared instance; the first getInstance call creates it with the context passed then, and
     * later calls reuse it and ignore their context.
     */
    @Nullable
    private static PredesInterstitial instance;
    /**
     * Public so callers can set their own; each constructor installs a listener whose methods do
     * nothing, yet every use still checks for null.
     */
    public PredesListener listener;
    @Nullable
    private String packageName;
    /**
     * Written by LoadSuccessConsumer; while it is null, showInterstitial reports onErrorAd instead
     * of opening the ad.
     */
    @Nullable
    AdInfo adInfo;

    @Nullable
    WebView webView;
    /**
     * Registered on the WebView at construction; LoadSuccessConsumer updates its target on each
     * successful load.
     */
    public JsBridge bridge;
    @Nullable
    Context context;

    private PredesInterstitial(@NonNull Context context,@NonNull String packageName) {
        this.context = context;
        // A null package name becomes empty, which loadInterstitial rejects the same way as a
        // missing one.
        this.packageName = packageName == null ? "" : packageName;
        // The field is still null at this point of construction, so the no-op listener is always
        // installed here.
        this.listener = this.listener == null ?
                new PredesListener() {
                    @Override
                    public void onCloseAd() { }
                    @Override
                    public void onLoadAd() { }
                    @Override
                    public void onErrorAd() { }
                    @Override
                    public void onOpenAd() { }
                } : this.listener;
        // Like the listener, the bridge is always null here, so a new JsBridge is always created.
        this.bridge = this.bridge == null ? new JsBridge(context) : this.bridge;
        try {
            // If building the WebView throws, webView stays null and the error goes only to the
            // no-op listener; loadInterstitial then reports onErrorAd to whatever listener is set
            // by then.
            this.webView = new WebView(context);
            if (this.webView != null && this.bridge != null) {
                this.webView.getSettings().setJavaScriptEnabled(true);
                this.webView.addJavascriptInterface(this.bridge,"JSInterface");
            }
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.onErrorAd();
            }
        }
    }

    /**
     * Leaves packageName null, and loadInterstitial rejects that case.
     */
    private PredesInterstitial(@NonNull Context context) {
        this.context = context;
        this.listener = this.listener == null ?
                new PredesListener() {
                    @Override
                    public void onCloseAd() { }
                    @Override
                    public void onLoadAd() { }
                    @Override
                    public void onErrorAd() { }
                    @Override
                    public void onOpenAd() { }
                } : this.listener;
        this.bridge = this.bridge == null ? new JsBridge(context) : this.bridge;
        try {
            this.webView = new WebView(context);
            if (this.webView != null && this.bridge != null) {
                this.webView.getSettings().setJavaScriptEnabled(true);
                this.webView.addJavascriptInterface(this.bridge,"JSInterface");
            }
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.onErrorAd();
            }
        }
    }

    /**
     * Reuse replaces the package name with the argument as given, null included; a null name makes
     * the next loadInterstitial report onErrorAd.
     */
    public static PredesInterstitial getInstance(Context context, String packageName) {
        if (instance == null) {
            instance = new PredesInterstitial(context, packageName);
            return PredesInterstitial.instance;
        }
        PredesInterstitial.instance.packageName = packageName;
        return PredesInterstitial.instance;
    }

    public static PredesInterstitial getInstance(Context context) {
        if (instance == null) {
            instance = new PredesInterstitial(context);
            return PredesInterstitial.instance;
        }
        // On reuse, a null package name becomes empty and a name set earlier is kept.
        PredesInterstitial.instance.packageName = instance.packageName == null ? "" : instance.packageName;
        return PredesInterstitial.instance;
    }

    public final void loadInterstitial(String query) {
        try {
            if (this.webView != null) {
                // A new client is set on each call, replacing the previous one; onLoadAd fires on
                // each finished page, including the ad URL loaded later.
                this.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (PredesInterstitial.this.listener != null) {
                            PredesInterstitial.this.listener.onLoadAd();
                        }
                    }
                });
                // Loading needs a context, a WebView and a non-empty package name; any one missing
                // leads to onErrorAd without a request.
                if (context != null && packageName != null && !packageName.isEmpty()) {
                    // The request runs on the io scheduler and its result is delivered on the main
                    // thread, where LoadSuccessConsumer touches the WebView; failures go to
                    // LoadErrorConsumer.
                    PreferenceStore.fetchPubData(context, query, packageName)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(LoadSuccessConsumer.of(this), LoadErrorConsumer.of(this));
                } else {
                    Logger.e("Error en loadInterstitial() NO se especifico el paquete de aplicacion");
                    if (this.listener != null) {
                        this.listener.onErrorAd();
                    }
                }
            } else if (this.listener != null) {
                this.listener.onErrorAd();
            }
        } catch (Exception e) {
            Logger.e("Error en loadInterstitial(): pubView no esta inicializado");
            if (this.listener != null) {
                this.listener.onErrorAd();
            }
        }
    }

    /**
     * Checks only that ad info was stored, not that the page in the WebView has finished loading.
     */
    public final void showInterstitial() {
        try {
            if (this.context != null && this.adInfo != null) {
                Intent inter = new Intent(this.context,InterstitialView.class);
                if (this.adInfo.url != null) {
                    // With a null URL the extra is left out, but the activity still starts.
                    inter.putExtra("extra.url",this.adInfo.url);
                }
                context.startActivity(inter);
                // onOpenAd is called right after the start request returns, before the activity is
                // on screen.
                if (this.listener != null) {
                    this.listener.onOpenAd();
                }
            } else if (this.listener != null) {
                this.listener.onErrorAd();
            }
        } catch (Exception e) {
            Logger.e("Fallo al mostrar PredesInterstitial");
            if (this.listener != null) {
                this.listener.onErrorAd();
            }
        }
    }

    /**
     * An inner class, so it can use the outer instance's context; goStoreWithAlt uses that outer
     * context, not its own context field.
     */
    public class JsBridge {
        Context context;
        /**
         * When set, it is finished after any navigation from goStoreWithAlt.
         */
        @Nullable
        public Activity activity;
        /**
         * Package name of the ad now loaded, written by LoadSuccessConsumer.
         */
        @Nullable
        String target;

        public JsBridge(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Called from page JavaScript. If the chosen store cannot be opened, it calls itself once
         * with altNet and a null fallback, and that call stops at the empty check when altNet is
         * null or empty.
         */
        @JavascriptInterface
        public void goStoreWithAlt(String url, String altNet){
            try {
                // A null or empty url does nothing, and that is what ends the nested fallback
                // call.
                if (PredesInterstitial.this.context != null && url != null && !url.isEmpty()) {
                    String[] urls = url.split("=");
                    if (urls[0].startsWith("market://details")) {
                        if (!AdLauncher.openGooglePlay(PredesInterstitial.this.context,urls[1])) {
                            // fall back to the alternative link, with none after it
                            goStoreWithAlt(altNet,null);
                        }
                    } else if (urls[0].startsWith("market://search")) {
                        if (!AdLauncher.openGooglePlaySearch(PredesInterstitial.this.context,urls[1])) {
                            goStoreWithAlt(altNet,null);
                        }
                    } else if (urls[0].startsWith("nineapps://")) {
                        if (!AdLauncher.open9Apps(PredesInterstitial.this.context,urls[1])) {
                            goStoreWithAlt(altNet,null);
                        }
                    } else {
                        // Any other link, such as http, goes to openUrl whole, with no fallback to
                        // altNet.
                        AdLauncher.openUrl(PredesInterstitial.this.context,url);
                    }
                    // Runs whether or not the store opened, once the url passed the empty check,
                    // so the nested fallback call can also reach this step.
                    if (this.activity != null) {
                        this.activity.finish();
                    }
                }
            } catch (Exception e) {
                if (LogUtils.getInstance().getListener() != null) {
                    LogUtils.getInstance().getListener().onLog(e);
                }
            }
        }
    }
}
