/*
 * Tests the "predes" store-pub network. Matching server rows give a list of slots, and the
 * preferences keep the list with an index. Each load returns the next slot's package until the
 * list is used up, and an old time stamp then starts a new list. Each page load is ended by hand
 * with finishPageLoad.
 */
package com.solvefen.adpps.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.parse.ParseObject;
import com.solvefen.adpps.unity.ad.task.InterstitialView;

import io.reactivex.Single;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PredesAdTest extends Host {
    private Game game;
    private PredesAd predes;

    /**
     * Loads the next slot: the package whose page loaded, or null when the stream ended empty.
     */
    private String load() {
        PredesInterstitial page = PredesInterstitial.getInstance(game.manager);
        // Cleared so that a new adInfo shows this load reached the page.
        page.adInfo = null;
        // A one-element array so the callbacks can set it.
        boolean[] done = {false};
        predes.loadInterstitial(game.manager).subscribe(ad -> done[0] = true, e -> done[0] = true, () -> done[0] = true);
        // Either the stream ended with no slot, or the page was given a URL to load.
        assertTrue(idleUntil(() -> done[0] || page.adInfo != null, 10000));
        if (done[0]) {
            return null;
        }
        // Only after the page finishes is the stream expected to end with the ad.
        finishPageLoad(page);
        assertTrue(idleUntil(() -> done[0], 1000));
        return page.adInfo.packageName;
    }

    private void showAndExpectPage(String packageApp) {
        predes.show();
        Intent shown = shadowOf(game.manager).getNextStartedActivity();
        assertEquals(InterstitialView.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("extra.url").endsWith(packageApp + ".html"));
    }

    @Test
    public void storePubSlotsOfMatchingRowsAreShownInTurnUntilTheWindowEnds() {
        game = new Game();
        ADpps.sInterstitialListener = game;
        // The name "predes" is expected to give a PredesAd identity.
        predes = (PredesAd) new OrderedAdNetworkV3("predes", 1).findIdentity();
        // The init promo shares the page: let it load and open first.
        PredesInterstitial page = PredesInterstitial.getInstance(game.manager);
        // The init promo uses the same PredesInterstitial instance. It must load and open first,
        // or its page would be taken for the first slot's.
        assertTrue(idleUntil(() -> page.adInfo != null, 10000));
        finishPageLoad(page);
        assertEquals(InterstitialView.class.getName(), shadowOf(game.manager).getNextStartedActivity().getComponent().getClassName());

        String first = load();
        List<String> slots = new Gson().fromJson(
                (String) PreferenceStore.getPreference(game.manager, "predes", String.class), List.class);
        // Three slots drawn from two matching packages, so at least one package repeats.
        assertEquals(3, slots.size());
        assertTrue(Arrays.asList("com.example.puzzle", "com.example.racing").containsAll(slots));
        assertEquals(slots.get(0), first);
        assertTrue(game.events.contains("loaded predes"));

        for (int slot = 0; slot < 3; slot++) {
            if (slot > 0) {
                assertEquals(slots.get(slot), load());
            }
            showAndExpectPage(slots.get(slot));
            // Each show moves predes_index on by one: after slot 0 it is 1, after slot 2 it is 3.
            assertEquals(slot + 1, PreferenceStore.getPreference(game.manager, "predes_index", Integer.class));
        }
        assertTrue(game.events.contains("show predes"));
        // With the index at 3, the end of a three-slot list, the load is expected to end empty.
        assertNull("every slot has been shown", load());

        // A time stamp 31 minutes old is expected to reset the index to 0 and draw a new list.
        PreferenceStore.putPreference(game.manager, "time_ago_predes", System.currentTimeMillis() - 31 * 60 * 1000L);
        String restarted = load();
        assertEquals(0, PreferenceStore.getPreference(game.manager, "predes_index", Integer.class));
        assertTrue(Arrays.asList("com.example.puzzle", "com.example.racing").contains(restarted));
    }

    @Test
    public void aRowWhoseLinkCannotBeReadGivesNoData() {
        // A row made without data has no link to read, and the result is expected to be
        // DefaultMessageThrowable.
        ParseObject unread = ParseObject.createWithoutData("predes", "unread");
        Single.<AdInfo>create(e -> PreferenceStore.handlePubResult(e, "predes", unread, null))
                .test().assertError(DefaultMessageThrowable.class);
    }
}
