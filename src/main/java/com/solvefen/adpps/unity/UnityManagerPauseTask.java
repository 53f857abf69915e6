package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.util.UnityManager;

/**
 * Shared stateless Runnable that calls UnityManager's pause step.
 */
public final class UnityManagerPauseTask implements Runnable {
  private static final UnityManagerPauseTask instance = new UnityManagerPauseTask();

  private UnityManagerPauseTask() {
  }

  public static Runnable getInstance() {
    return instance;
  }

  @Override
  public final void run() {
    UnityManager.hideBannerView();
  }
}
