package com.solvefen.adpps.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.parse.Parse;
import com.solvefen.adpps.unity.util.UnityManager;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs a test in Robolectric against the local Parse server, and leaves the process as it found
 * it: Parse stopped, the library's singletons cleared, the server's default seed in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /**
     * Set only by seed(). leaveAsFound then restores the default seed, a node run that tests which
     * don't seed skip.
     */
    private boolean seeded;

    /**
     * Runs the main looper, where Parse and the ad SDKs answer, until done holds or time runs out.
     */
    static boolean idleUntil(BooleanSupplier done, long millis) {
        // A wall-clock deadline, because the ad SDKs and Parse answer from real network threads.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Runs the tasks posted so far before each check, so done sees their callbacks. The
            // check runs at least once, even with a zero timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The short sleep gives the network threads time between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Plays the renderer's part once the promo page has started loading its URL: the page finishes.
     */
    static void finishPageLoad(PredesInterstitial page) {
        String url = page.adInfo.url;
        // Fails if the page has not started loading its URL yet.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the test calls the client's finish callback
        // itself.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
    }

    /**
     * Installs an app whose activity opens this link.
     */
    static void install(String packageName, String link) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = packageName + ".Open";
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // Matched by intent equality, so the code must build ACTION_VIEW with exactly this URI for
        // the app to be found.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    /**
     * Waits for a dialog, other than before, to show.
     */
    static AlertDialog nextDialog(Dialog before) {
        // Compared by identity; pass null to accept any showing dialog.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void idleFor(long millis) {
        // The condition is never true, so this idles the looper for the whole time.
        idleUntil(() -> false, millis);
    }

    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how the app sees being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Stops Parse, so that it can be started again.
     */
    static void destroyParse() throws Exception {
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        // destroy is not public, so it is called by reflection.
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /**
     * Puts this schema JSON on the server as the ad config, with the rest of the default seed.
     */
    void seed(String schema) throws Exception {
        seeded = true;
        runSeed(schema);
    }

    private static void runSeed(String... schema) throws Exception {
        // With no schema argument, seed.js restores the default seed.
        List<String> command = new ArrayList<>(Arrays.asList("node", "seed.js"));
        command.addAll(Arrays.asList(schema));
        Process seed = new ProcessBuilder(command).directory(new File("server")).inheritIO().start();
        // Fails the test rather than running against data the seed did not write.
        if (seed.waitFor() != 0) {
            throw new IllegalStateException("seeding the Parse server failed");
        }
    }

    @After
    public void leaveAsFound() throws Exception {
        // Parse is stopped first, then the static singletons are nulled, so the next test's app
        // builds them again against a fresh Parse.
        destroyParse();
        clear(AdLauncher.class, "instance");
        clear(PredesInterstitial.class, "instance");
        clear(AdIdentityPrimary.class, "interstitial");
        // StartAppSDK keeps its app id in a static field, which would outlive the test.
        clear(StartAppSDK.class, "appId");
        ADpps.sInterstitialListener = null;
        ADpps.listener = null;
        UnityManager.unityManager = null;
        if (seeded) {
            runSeed();
        }
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // Works only on static fields, since there is no instance to pass.
        f.set(null, null);
    }
}
