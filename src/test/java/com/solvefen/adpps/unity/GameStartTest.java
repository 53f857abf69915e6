/*
 * Starts the game as the launcher does and checks what the start sets up: the application class,
 * UnityManager's static instance, and the Unity player inside its frame. It also checks the
 * interstitial loaded from the server's schema, the init promo's page and the logger's tag. A
 * second test uses an application with no Parse keys and checks the Parse settings lookup.
 */
package com.solvefen.adpps.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvefen.adpps.unity.event.Register;
import com.solvefen.adpps.unity.util.UnityManager;
import com.unity3d.player.UnityPlayer;

import io.reactivex.Maybe;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class GameStartTest extends Host {

    @Test
    public void theLauncherStartsTheGameWithParseLoggingTheInterstitialAndThePromo() {
        // Game builds UnityManager from the package's launch intent and runs it to resume.
        Game game = new Game();

        assertTrue(RuntimeEnvironment.getApplication() instanceof ADppsApplication);
        assertEquals(game.manager, UnityManager.unityManager);
        assertTrue(game.manager.findViewById(R.id.frameUnity) instanceof android.widget.FrameLayout);
        assertTrue(((android.widget.FrameLayout) game.manager.findViewById(R.id.frameUnity)).getChildAt(0) instanceof UnityPlayer);

        // The interstitial loads from the server's schema, which lists three networks.
        assertTrue(game.interstitialLoaded());
        assertEquals(3, AdLauncher.getInstance(game.manager).sources.size());
        // The init promo has fetched its page from the server.
        PredesInterstitial page = PredesInterstitial.getInstance(game.manager);
        assertTrue(idleUntil(() -> page.adInfo != null, 10000));
        // The promo page's URL comes from the local Parse server's file store.
        assertTrue(page.adInfo.url.startsWith("http://localhost:1337/parse/files/"));
        // Logger writes through RandomPrefixLogStrategy: a digit before its tag.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.tag.matches("\\dPRETTY_LOGGER")));
    }

    /**
     * A game whose settings class holds no Parse keys.
     */
    @Register(clazz = Object.class)
    public static class NoParseApp extends ADppsApplication {
    }

    @Test
    @Config(application = NoParseApp.class)
    public void withoutParseSettingsTheInitPromoLooksNothingUp() throws Exception {
        ((Maybe<?>) ParseSettingsFunction.getInstance().apply(RuntimeEnvironment.getApplication()))
                .test().assertNoValues().assertComplete();
    }
}
