/*
 * Checks when UnityManager shows an interstitial. A forced build or forcePub shows one at once,
 * and after that the next one is expected to load. Plain builds show on every third scene counted
 * from the last main-scene build.
 */
package com.solvefen.adpps.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterstitialJobTest extends Host {

    @Test
    public void forcedSceneShowsTheLoadedInterstitialAndLoadsTheNext() {
        Game game = new Game();
        assertTrue(game.interstitialLoaded());
        game.manager.build(true, false, false);

        // Clearing first makes get(0) the first event of the forced build, so the show is seen to
        // come before the close.
        game.events.clear();
        game.manager.build(false, true, false);
        assertTrue(game.hears("close admob"));
        assertEquals("show admob", game.events.get(0));
        assertTrue(game.interstitialLoaded());

        game.events.clear();
        game.manager.forcePub();
        assertTrue(game.hears("close admob"));
    }

    @Test
    public void everyThirdSceneShowsAndTheMainSceneCountsFromZero() {
        Game game = new Game();
        assertTrue(game.interstitialLoaded());
        game.manager.build(true, false, false);
        game.events.clear();

        game.manager.build(false, false, false);
        game.manager.build(false, false, false);
        // The main scene resets the count. Two plain builds (1, 2), then main (0), then plain
        // builds 1 and 2 show nothing, and the sixth build, plain 3, is expected to show.
        game.manager.build(true, false, false);
        game.manager.build(false, false, false);
        game.manager.build(false, false, false);
        Host.idleFor(300);
        assertFalse(game.events.contains("show admob"));

        game.manager.build(false, false, false);
        assertTrue(game.hears("show admob"));
    }
}
