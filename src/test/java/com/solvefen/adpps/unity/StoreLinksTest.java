/*
 * Tests the promo page's JS bridge and AdLauncher's store helpers. A link opens in the installed
 * store app that handles it, and then the promo activity closes. When no store handles the link,
 * the alternative link opens in a browser, and when neither link has a handler nothing starts. Two
 * plain activities stand in for the game and the promo page.
 */
package com.solvefen.adpps.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StoreLinksTest extends Host {
    /**
     * JUnit makes a new instance for each test, so each test gets fresh activities.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final Activity promo = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent open(String url, String alt) {
        // The bridge of the game's PredesInterstitial instance; pointing it at promo lets the test
        // see the promo close.
        PredesInterstitial.JsBridge bridge = PredesInterstitial.getInstance(game).bridge;
        bridge.activity = promo;
        bridge.goStoreWithAlt(url, alt);
        // null when the bridge started nothing.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void thePromoPageOpensEachStoreAndThenCloses() {
        install("com.android.vending", "market://details?id=com.example.puzzle");
        install("com.android.vending", "market://search?q=puzzle");
        // The nineapps scheme is handled here by the com.mobile.indiapp package.
        install("com.mobile.indiapp", "nineapps://download?id=com.example.racing");

        Intent details = open("market://details?id=com.example.puzzle", "https://example.com/puzzle");
        assertEquals("com.android.vending", details.getComponent().getPackageName());
        assertEquals("market://details?id=com.example.puzzle", details.getDataString());
        assertTrue(promo.isFinishing());

        Intent search = open("market://search?q=puzzle", "https://example.com/puzzle");
        assertEquals("com.android.vending", search.getComponent().getPackageName());
        assertEquals("market://search?q=puzzle", search.getDataString());

        Intent nineApps = open("nineapps://download?id=com.example.racing", "https://example.com/racing");
        assertEquals("com.mobile.indiapp", nineApps.getComponent().getPackageName());
        assertEquals("nineapps://download?id=com.example.racing", nineApps.getDataString());
    }

    @Test
    public void aMissingStoreFallsBackToTheAlternativeLinkInTheBrowser() {
        install("com.example.browser", "https://example.com/farm");

        Intent browser = open("market://details?id=com.example.farm", "https://example.com/farm");
        // The fallback sets the browser's package on the intent instead of a component.
        assertEquals("com.example.browser", browser.getPackage());
        assertEquals("https://example.com/farm", browser.getDataString());
        // No store handles the farm app, so both helpers report false.
        assertFalse(AdLauncher.openGooglePlay(game, "com.example.farm"));
        assertFalse(AdLauncher.open9Apps(game, "com.example.farm"));
        // With no store for either link, nothing opens.
        assertNull(open("market://details?id=com.example.farm", "market://search?q=farm"));
    }

    @Test
    public void aLinkWhoseHandlerIsTheChooserOpensOnlyInChrome() {
        // The only handler of this link is the package "android". openUrl is expected to start
        // nothing on the game activity, because no other handler is installed.
        install("android", "https://example.com/chooser");
        AdLauncher.openUrl(game, "https://example.com/chooser");
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
