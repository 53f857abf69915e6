/*
 * Singleton that starts the ad-identity loading pipeline and offers static helpers for opening
 * store pages and URLs. getInstance creates the launcher once, building an AdRepository from the
 * IParse settings; later calls only swap the stored Context. loadIdentities checks connectivity,
 * then streams the repository's ad data through IdentityListMapper and ConcatIdentityLoader. It
 * keeps the first result and delivers it on the main thread to IdentityLoadedConsumer. Each stage
 * is created with this launcher, and failures before subscribing are reported to the AdListener.
 */
package com.solvefen.adpps.unity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.Identity.AdListener;
import com.solvefen.adpps.unity.settings.models.IParse;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AdLauncher {
    /**
     * Held statically, so it keeps the last Context passed to getInstance.
     */
    private static AdLauncher instance;

    @Nullable
    public List<OrderedAdNetworkV3> sources;

    @Nullable
    public AdListener listener;

    @Nullable
    public AdIdentity currentIdentity;

    public Context context;

    @Nullable
    private AdRepository backend;

    /**
     * Set to false by construction and by reset.
     */
    public boolean loading;

    public int index;
    private int pendingCount = 0, requestCount = 0;

    /**
     * Uses getPackageInfo's NameNotFoundException as the sign that the package is not installed.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store details page for the given package id, but only through an activity owned by
     * com.android.vending or com.google.market, and returns true once that activity is started.
     * Null or empty input, no matching handler or any exception yields false.
     */
    public static boolean openGooglePlay(Context context, String market) {
        try {
            if (context == null || market == null || market.isEmpty()) {
                return false;
            }
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + market));
            List<ResolveInfo> resInfo = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (resInfo != null && !resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")
                            || info.activityInfo.applicationInfo.packageName.equals("com.google.market")) {
                        ComponentName name = new ComponentName(
                                info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                        // NEW_TASK is required when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setComponent(name);
                        context.startActivity(intent);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("No ha podido abrir GP");
        }
        return false;
    }

    /**
     * Works like openGooglePlay, but opens a store search for the given text instead of a details
     * page.
     */
    public static boolean openGooglePlaySearch(Context context, String name) {
        try {
            if (context == null || name == null || name.isEmpty()) {
                return false;
            }
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("market://search?q=" + name));
            List<ResolveInfo> resInfo = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (resInfo != null && !resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")
                            || info.activityInfo.applicationInfo.packageName.equals("com.google.market")) {
                        ComponentName name1 = new ComponentName(
                                info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setComponent(name1);
                        context.startActivity(intent);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("No ha podido abrir GP");
        }
        return false;
    }

    /**
     * Resolves the default handler for the URL. If that handler belongs to package android or to
     * the store app, the URL opens in Chrome only when Chrome is installed, and otherwise nothing
     * happens. Any other handler is targeted directly. Errors are logged, not thrown.
     */
    public static void openUrl(final Context context, final String url) {
        try {
            if (context == null || url == null || url.isEmpty()) {
                return;
            }
            Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            launchBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ResolveInfo rinfo = context.getPackageManager().resolveActivity(launchBrowserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (rinfo != null) {
                String pname = rinfo.activityInfo.packageName;
                if (pname != null && (pname.equals("android") || pname.equals("com.android.vending"))) {
                    if (isPackageInstalled("com.android.chrome", context)) {
                        launchBrowserIntent.setPackage("com.android.chrome");
                        // Adds Custom Tabs extras, with this app's package name as the session
                        // value.
                        launchBrowserIntent.putExtra("android.support.customtabs.extra.SESSION", context.getPackageName());
                        launchBrowserIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                        context.startActivity(launchBrowserIntent);
                    }
                } else {
                    launchBrowserIntent.setPackage(pname);
                    context.startActivity(launchBrowserIntent);
                }
            }
        } catch (Exception e) {
            Logger.e("No ha podido abrir url");
        }
    }

    /**
     * Opens a nineapps download link for the given id, only through a handler in package
     * com.mobile.indiapp. Unlike the store helpers, it does not check the name for null or empty.
     */
    public static boolean open9Apps(Context context, String name) {
        try {
            if (context != null) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("nineapps://download?id=" + name));
                List<ResolveInfo> resInfo = context.getPackageManager()
                        .queryIntentActivities(intent, 0);
                if (resInfo != null && !resInfo.isEmpty()) {

                    for (ResolveInfo info : resInfo) {
                        if (info.activityInfo.applicationInfo.packageName.equals("com.mobile.indiapp")) {
                            ComponentName componentName = new ComponentName(
                                    info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setComponent(componentName);
                            context.startActivity(intent);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("No ha podido abrir 9apps");
        }
        return false;
    }

    /**
     * Without IParse settings, the exception is logged and backend stays null, so loadIdentities
     * later reports a backend error. A null context leaves every field at its default.
     */
    private AdLauncher(final Context context) {
        try {
            this.context = context;
            if (this.context != null) {
                IParse parse = AdConfigLoader.getParse(context);
                if (parse == null) {
                    throw new Exception("IParse no está configurado");
                }

                backend = new AdRepository(parse);

                loading = false;
                index = 0;
            }
        } catch (Exception e) {
            if(LogUtils.getInstance().getListener()!=null) {
                LogUtils.getInstance().getListener().onLog(e);
            }
        }
    }

    /**
     * The first call creates the singleton; later calls only replace its context, so a launcher
     * whose construction failed is never rebuilt.
     */
    public static AdLauncher getInstance(final Context context) {
        if (instance == null) {
            instance = new AdLauncher(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public final void loadIdentities() {
        try {
            if (AdConfigLoader.isNetworkConnected(context)) {
                if (backend != null) {
                    // The fetch runs on the io scheduler. concatMap keeps the stages in order,
                    // take(1) stops after the first loaded result, and observeOn delivers that
                    // result on the main thread.
                    backend.observeAd(context)
                            .subscribeOn(Schedulers.io())
                            .concatMap(IdentityListMapper.create(this))
                            .concatMap(ConcatIdentityLoader.create(this))
                            .take(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(IdentityLoadedConsumer.create(this));

                } else if (listener != null) {
                    listener.onError(new DefaultMessageThrowable("BackendException"), "No se encontro backend");
                }
            } else if (listener != null) {
                listener.onError(new DefaultMessageThrowable("No Internet"), "no internet");
            }
        } catch (Exception e) {
            if(LogUtils.getInstance().getListener()!=null) {
                LogUtils.getInstance().getListener().onLog(e);
            }
            if (listener != null) {
                listener.onError(new DefaultMessageThrowable("No Internet"), "no se pudo comprobar internet");
            }
        }
    }

    /**
     * Leaves sources, currentIdentity and backend untouched.
     */
    public final void reset() {
        loading = false;
        index = 0;
    }


}
