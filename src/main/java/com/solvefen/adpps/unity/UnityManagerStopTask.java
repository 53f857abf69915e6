package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.util.UnityManager;

/**
 * Shared stateless Runnable that calls UnityManager's stop step.
 */
public final class UnityManagerStopTask implements Runnable {
  private static final UnityManagerStopTask instance = new UnityManagerStopTask();

  private UnityManagerStopTask() {
  }

  public static Runnable getInstance() {
    return instance;
  }

  @Override
  public final void run() {
    UnityManager.showInterstitial();
  }
}
