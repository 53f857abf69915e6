/*
 * Covers PredesLoader's init promo and the server's custom dialog. The promo picked at start opens
 * InterstitialView, which uses the same JS bridge, and closing the promo brings up the dialog. The
 * other tests cover the order of init-promo packages kept in the preferences, the dialog versions
 * that were accepted, and store links without an app id. The tests use the rows seeded on the
 * local Parse server, and install() to give each opened link an activity that handles it.
 */
package com.solvefen.adpps.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.solvefen.adpps.unity.ad.task.InterstitialView;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PromoJobTest extends Host {

    /**
     * Waits up to two seconds for the dialog to close without asserting it; callers check.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idleUntil(() -> !dialog.isShowing(), 2000);
    }

    @Test
    public void thePromoOpensAtStartAndTheServersDialogFollowsWhenItCloses() {
        // A Play store handler for the puzzle link, so that accepting the dialog has an activity
        // to start.
        install("com.android.vending", "market://details?id=com.example.puzzle");
        Game game = new Game();
        PredesInterstitial page = PredesInterstitial.getInstance(game.manager);
        assertTrue(idleUntil(() -> page.adInfo != null, 10000));
        assertTrue(Arrays.asList("com.example.puzzle", "com.example.racing").contains(page.adInfo.packageName));

        finishPageLoad(page);
        Intent shown = shadowOf(game.manager).getNextStartedActivity();
        assertEquals(page.adInfo.url, shown.getStringExtra("extra.url"));
        // Opening the first promo moves initPredes_index from 0 to 1.
        assertEquals(1, PreferenceStore.getPreference(game.manager, "initPredes_index", Integer.class));

        // The promo activity is built from the intent the game started, as the system would.
        ActivityController<InterstitialView> promo = Robolectric.buildActivity(InterstitialView.class, shown).setup();
        WebView view = (WebView) ((ViewGroup) promo.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.adInfo.url, shadowOf(view).getLastLoadedUrl());
        // The WebView gets the very bridge the page holds, under the name "JSInterface", and the
        // bridge points at the promo activity.
        assertSame(page.bridge, shadowOf(view).getJavascriptInterface("JSInterface"));
        assertSame(promo.get(), page.bridge.activity);

        // Closing the promo is what brings up the server's dialog.
        promo.pause().stop().destroy();
        // null as before means any dialog that is showing.
        AlertDialog dialog = nextDialog(null);
        assertEquals("New game", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Try our new puzzle game!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting opens the dialog row's store link in the installed store.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(game.manager).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());
    }

    /**
     * An unsaved row in the init-promo class, active and with the given package and page URL.
     */
    private static ParseObject row(String packageApp) {
        ParseObject row = ParseObject.create("init_predes_3_7");
        row.put("package_app", packageApp);
        row.put("html_url", "http://localhost/" + packageApp + ".html");
        row.put("activo", true);
        row.put("ignoreTag", true);
        row.put("priority", 1);
        return row;
    }

    private static TestObserver<Object> next(PredesLoader loader, List<ParseObject> rows) {
        // The values are read right after test(), so emitNextApp is expected to emit while the
        // subscription starts.
        return Observable.create(emitter -> PredesLoader.emitNextApp(loader, emitter, rows, null)).test();
    }

    @Test
    public void theRotationKeepsItsOrderMovesOnWrapsAndRestartsWhenTheRowsChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PredesLoader loader = new PredesLoader(activity);
        List<ParseObject> rows = new ArrayList<>(Arrays.asList(row("a"), row("b")));

        String first = (String) next(loader, rows).values().get(0);
        List<String> order = new Gson().fromJson((String) PreferenceStore.getPreference(activity, "initPredes", String.class), List.class);
        // The order is compared as a sorted set, since only which packages it holds is fixed.
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(new java.util.TreeSet<>(order)));
        assertEquals(order.get(0), first);

        // A shown promo moves the index on; the same rows keep the same order.
        PreferenceStore.putPreference(activity, "initPredes_index", 1);
        // Index 1 gives the second package of the stored order, with the same rows and the same
        // order.
        next(loader, rows).assertValue(order.get(1));
        PreferenceStore.putPreference(activity, "initPredes_index", 2);
        // Index 2 equals the size of two rows, so the order wraps to its first package and the
        // index is stored as 0.
        next(loader, rows).assertValue(order.get(0));
        assertEquals(0, PreferenceStore.getPreference(activity, "initPredes_index", Integer.class));

        PreferenceStore.putPreference(activity, "initPredes_index", 1);
        rows.add(row("c"));
        // A third row changes the rows, so a new order of three is drawn and the index drops from
        // 1 to 0.
        String restarted = (String) next(loader, rows).values().get(0);
        order = new Gson().fromJson((String) PreferenceStore.getPreference(activity, "initPredes", String.class), List.class);
        assertEquals(3, order.size());
        assertEquals(order.get(0), restarted);
        assertEquals(0, PreferenceStore.getPreference(activity, "initPredes_index", Integer.class));

        // No rows means there is nothing to emit, and the result is expected to be
        // SimpleException.
        next(loader, new ArrayList<>()).assertError(SimpleException.class);
    }

    @Test
    public void anAcceptedDialogVersionIsNotShownAgainAndANewerOneShowsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The support AlertDialog needs an AppCompat theme.
        activity.setTheme(R.style.AppTheme);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        PredesLoader loader = new PredesLoader(activity);

        loader.fetchDialog();
        AlertDialog denied = nextDialog(null);
        click(denied, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(denied.isShowing());
        // Declining starts nothing and records no version.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(preferences.contains("dialogUpdatedAt"));

        loader.fetchDialog();
        // Passing the declined dialog makes nextDialog wait for a new one; a declined dialog is
        // shown again.
        AlertDialog accepted = nextDialog(denied);
        click(accepted, DialogInterface.BUTTON_POSITIVE);
        // Accepting stores a flag and the version of the row that was accepted.
        assertTrue(preferences.getBoolean("dialogInitThisApp", false));
        assertTrue(preferences.getLong("dialogUpdatedAt", 0) > 0);

        loader.fetchDialog();
        idleFor(1500);
        // After a second and a half the latest dialog is still the accepted one, so nothing new
        // was shown.
        assertSame(accepted, ShadowDialog.getLatestDialog());

        // The server's row is newer than the version that was accepted.
        preferences.edit().putLong("dialogUpdatedAt", 1).commit();
        loader.fetchDialog();
        assertNotSame(accepted, nextDialog(accepted));
        // The new version's dialog drops the accepted flag along with showing.
        assertFalse(preferences.contains("dialogInitThisApp"));
    }

    @Test
    public void acceptingADialogWhoseStoreLinkHasNoAppIdOpensItAsALink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        install("com.example.browser", "market://search?q=puzzle");
        // getFirst queries the server and blocks; the URL is changed on the local object only.
        ParseObject row = ParseQuery.getQuery("CustomDialog").whereEqualTo("title", "New game").getFirst();
        row.put("url", "market://search?q=puzzle");

        PredesLoader.showDialog(new PredesLoader(activity), row, null);
        click(nextDialog(null), DialogInterface.BUTTON_POSITIVE);
        Intent link = shadowOf(activity).getNextStartedActivity();
        // The link goes to the handler's package set on the intent, not to a component.
        assertEquals("com.example.browser", link.getPackage());
        assertEquals("market://search?q=puzzle", link.getDataString());
    }
}
