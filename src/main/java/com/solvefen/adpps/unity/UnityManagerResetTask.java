package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.util.UnityManager;

/**
 * Shared stateless Runnable that calls UnityManager's reset step.
 */
public final class UnityManagerResetTask implements Runnable {
  private static final UnityManagerResetTask instance = new UnityManagerResetTask();

  private UnityManagerResetTask() {
  }

  public static Runnable getInstance() {
    return instance;
  }

  @Override
  public final void run() {
    UnityManager.exitApp();
  }
}
