/*
 * Tests the exit dialog, going back to a scene, and the BaseTask and CleanTask activities. Each
 * test drives the activities through Robolectric and waits with Host's idle helpers, because
 * dialogs, ad loads and finishing are run on the main looper. Some tests change what BaseTask sees
 * in one of two ways: @Config swaps in another application, or seed puts a different schema on the
 * server.
 */
package com.solvefen.adpps.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.solvefen.adpps.unity.service.task.BaseTask;
import com.solvefen.adpps.unity.service.task.CleanTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ExitBackTaskTest extends Host {

    /**
     * The latest dialog is taken before exit() so that nextDialog waits for a new one, not one
     * left from an earlier call in the same test.
     */
    private static AlertDialog exitDialog(Game game) {
        Dialog before = ShadowDialog.getLatestDialog();
        game.manager.exit();
        AlertDialog dialog = nextDialog(before);
        assertEquals("Do you want to Exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void exitAsksAndOnlyYesFinishesTheGame() {
        Game game = new Game();

        AlertDialog no = exitDialog(game);
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal run on the main looper before the dialog and activity are checked.
        idleFor(100);
        assertFalse(no.isShowing());
        assertFalse(game.manager.isFinishing());

        exitDialog(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(game.manager.isFinishing());
    }

    @Test
    public void goingBackToASceneCountsAsASceneChange() {
        Game game = new Game();
        assertTrue(game.interstitialLoaded());
        // The main-scene build starts the scene count that back() is expected to share.
        game.manager.build(true, false, false);

        game.manager.back("Menu");
        game.manager.back("Menu");
        // Gives a show that is wrongly due time to arrive, so its absence is meaningful; the third
        // back after the main scene is the one expected to show.
        idleFor(300);
        assertFalse(game.events.contains("show admob"));
        game.manager.back("Menu");
        assertTrue(game.hears("show admob"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Back to Menu")));
    }

    private static BaseTask startBaseTask() {
        return Robolectric.buildActivity(BaseTask.class).setup().get();
    }

    private static long timeAgo(BaseTask task) {
        // "time_ago" is stored as a Long; a value above zero means the task recorded when it ran.
        return (Long) PreferenceStore.getPreference(task, "time_ago", Long.class);
    }

    @Test
    public void baseTaskShowsTheFirstAdThatLoadsAndFinishes() {
        BaseTask task = startBaseTask();
        assertTrue(timeAgo(task) > 0);
        assertTrue(idleUntil(task::isFinishing, 10000));
    }

    @Test
    @Config(application = EmptyAdMobKeys.App.class)
    public void baseTaskFallsBackToTheNextNetwork() {
        Game events = new Game();
        // The static listener lets the test hear shows from the networks BaseTask uses; Host
        // clears it after each test.
        ADpps.sInterstitialListener = events;
        BaseTask task = startBaseTask();
        assertTrue(events.hears("show appnext"));
        assertTrue(task.isFinishing());
    }

    @Test
    public void baseTaskShowsNothingWhileDisabledAndFinishesAtOnceOffline() throws Exception {
        // The schema keeps the config active but not enabled, with outadmob as the only base task.
        // The task is expected to stay open for two seconds without showing.
        seed("{\"settings\":{\"active\":true,\"enabled\":false,\"storePub\":3,\"baseTasks\":30},"
                + "\"interstitials\":[],\"banners\":[],\"baseTasks\":[{\"name\":\"outadmob\",\"order\":1}]}");
        BaseTask disabled = startBaseTask();
        idleFor(2000);
        assertFalse(disabled.isFinishing());

        // With no active network the task is expected to finish during setup, yet still record its
        // time.
        goOffline();
        BaseTask offline = startBaseTask();
        assertTrue(offline.isFinishing());
        assertTrue(timeAgo(offline) > 0);
    }

    @Test
    @Config(application = GameStartTest.NoParseApp.class)
    public void baseTaskFinishesAtOnceWithoutParseSettings() {
        // NoParseApp registers no Parse keys, so the task has no settings to load.
        assertTrue(startBaseTask().isFinishing());
    }

    @Test
    public void cleanTaskClosesWhenResumed() {
        // setup() runs the activity through onResume, so finishing is checked right after it.
        assertTrue(Robolectric.buildActivity(CleanTask.class).setup().get().isFinishing());
    }
}
