/*
 * Runs the helper listener's positive action on click. If that action throws a ClassCastException,
 * the exception is logged, the dialog is cancelled and negative is called instead. Other
 * exceptions propagate to the caller.
 */
package com.solvefen.adpps.unity;

import android.content.DialogInterface;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.util.DialogHelper;

public final class DialogPositiveClickListener implements DialogInterface.OnClickListener {
  private final DialogHelper helper;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      if (helper.listener != null) {
        helper.listener.positive();
      }
    } catch (ClassCastException e) {
      Logger.e("Dialog error", e);
      dialog.cancel();
      if (helper.listener != null) {
        helper.listener.negative();
      }
    }
  }

  private DialogPositiveClickListener(DialogHelper helper) {
    this.helper = helper;
  }

  public static DialogInterface.OnClickListener create(DialogHelper helper) {
    return new DialogPositiveClickListener(helper);
  }
}
