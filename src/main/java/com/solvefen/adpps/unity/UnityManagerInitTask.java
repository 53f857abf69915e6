/*
 * Runnable that passes the stored UnityManager to UnityManager.initManager when run, so the
 * initialization can be handed to any executor or handler.
 */
package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.util.UnityManager;

public final class UnityManagerInitTask implements Runnable {
  private final UnityManager manager;

  private UnityManagerInitTask(UnityManager manager) {
    this.manager = manager;
  }

  public static Runnable create(UnityManager manager) {
    return new UnityManagerInitTask(manager);
  }

  @Override
  public final void run() {
    UnityManager.initManager(manager);
  }
}
