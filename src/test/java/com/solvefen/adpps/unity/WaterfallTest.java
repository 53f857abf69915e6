/*
 * Checks the interstitial waterfall in two ways. Networks in the schema are tried in their order,
 * and a failing one gives way to the next. Each supported network name gives an identity that
 * loads and shows, reporting to the Unity listener.
 */
package com.solvefen.adpps.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvefen.adpps.unity.Identity.AdIdentity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WaterfallTest extends Host {

    @Test
    @Config(application = EmptyAdMobKeys.App.class)
    public void networksAreTriedByOrderAndAFailingOneGivesWayToTheNext() throws Exception {
        // Orders: nonexistent 0, admob 1, facebook 2, startapp 3. With empty AdMob keys admob
        // fails, so facebook, the next in order, is expected to be loaded.
        seed("{\"settings\":{\"active\":true,\"enabled\":true,\"storePub\":3,\"baseTasks\":30},"
                + "\"interstitials\":[{\"name\":\"startapp\",\"order\":3},{\"name\":\"facebook\",\"order\":2},"
                + "{\"name\":\"nonexistent\",\"order\":0},{\"name\":\"admob\",\"order\":1}],"
                + "\"banners\":[],\"baseTasks\":[]}");
        Game game = new Game();

        assertTrue(game.interstitialLoaded());
        AdLauncher launcher = AdLauncher.getInstance(game.manager);
        assertEquals("facebook", launcher.currentIdentity.name);
        // The unknown name still counts among the four sources.
        assertEquals(4, launcher.sources.size());
    }

    @Test
    public void eachInterstitialNetworkLoadsAndShows() {
        Game game = new Game();
        // The static listener lets each identity report its show and close to game.
        ADpps.sInterstitialListener = game;
        for (String name : Arrays.asList("admob", "facebook", "outadmob", "appnext", "startapp", "splashstartapp", "tappx")) {
            AdIdentity identity = new OrderedAdNetworkV3(name, 1).findIdentity();
            assertEquals(name, identity.name);
            List<AdIdentity> loaded = new ArrayList<>();
            // An identity is added only when its load succeeds.
            identity.loadInterstitial(game.manager).subscribe(loaded::add);
            // The name is the failure message, so a failure shows which network did not load.
            assertTrue(name, idleUntil(() -> !loaded.isEmpty(), 5000));

            identity.show();
            // outadmob and StartApp's splash tell the listener nothing of a show.
            if (!name.equals("outadmob") && !name.equals("splashstartapp")) {
                assertTrue(name, game.hears("close " + name));
                assertTrue(name, game.events.contains("show " + name));
            }
        }
    }
}
