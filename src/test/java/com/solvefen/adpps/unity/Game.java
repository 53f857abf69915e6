package com.solvefen.adpps.unity;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import com.solvefen.adpps.unity.Identity.InterstitialListener;
import com.solvefen.adpps.unity.util.UnityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side: launches UnityManager as the launcher does, and records what the Unity
 * listener hears.
 */
final class Game implements InterstitialListener {
    /**
     * Kept in the order heard, as "<kind> <network>", for example "show admob".
     */
    final List<String> events = new ArrayList<>();
    final ActivityController<UnityManager> controller;
    final UnityManager manager;

    Game() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher's intent gives the activity what a real launch would; setup() runs create,
        // start and resume.
        controller = Robolectric.buildActivity(UnityManager.class, launch).setup();
        manager = controller.get();
        manager.setInterstitialListener(this);
    }

    boolean hears(String event) {
        // Waits up to 15 s, because ads load over the network.
        return Host.idleUntil(() -> events.contains(event), 15000);
    }

    /**
     * Waits for the interstitial that the start began to load: it may load before the game's first
     * build() sets the listener.
     */
    boolean interstitialLoaded() {
        return Host.idleUntil(() -> AdLauncher.getInstance(manager).currentIdentity != null, 15000);
    }

    LinearLayout bannerSlot() {
        // Empty until a banner loads into it.
        return manager.findViewById(R.id.hueco_banner);
    }

    @Override
    public void onAdLoaded(String ad) {
        events.add("loaded " + ad);
    }

    @Override
    public void onAdShow(String ad) {
        events.add("show " + ad);
    }

    @Override
    public void onAdClose(String ad) {
        events.add("close " + ad);
    }

    @Override
    public void onAdError(String ad, Exception e) {
        events.add("error " + ad);
    }
}
