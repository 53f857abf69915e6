/*
 * Singleton OnLogListener that passes every logged exception to LogUtils.ignore. The single
 * instance is created eagerly when the class loads.
 */
package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.util.LogUtils;
import com.solvefen.adpps.unity.util.OnLogListener;

public final class DefaultLogListener implements OnLogListener {
  private static final DefaultLogListener instance = new DefaultLogListener();

  private DefaultLogListener() {
  }

  public static OnLogListener getInstance() {
    return instance;
  }

  @Override
  public final void onLog(Exception ex) {
    LogUtils.ignore(ex);
  }
}
