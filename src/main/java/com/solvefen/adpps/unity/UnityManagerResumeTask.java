package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.util.UnityManager;

/**
 * Shared stateless Runnable that calls UnityManager's resume step.
 */
public final class UnityManagerResumeTask implements Runnable {
  private static final UnityManagerResumeTask instance = new UnityManagerResumeTask();

  private UnityManagerResumeTask() {
  }

  public static Runnable getInstance() {
    return instance;
  }

  @Override
  public final void run() {
    UnityManager.showBannerView();
  }
}
