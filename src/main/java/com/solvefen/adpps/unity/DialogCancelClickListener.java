/*
 * Cancels the clicked dialog only while the helper's own dialog exists and is showing; otherwise
 * the click does nothing.
 */
package com.solvefen.adpps.unity;

import android.content.DialogInterface;

import com.solvefen.adpps.unity.util.DialogHelper;

public final class DialogCancelClickListener implements DialogInterface.OnClickListener {
  private final DialogHelper helper;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The check looks at the helper's dialog, while cancel acts on the dialog that received the
    // click.
    if (helper.dialog != null && helper.dialog.isShowing()) {
      dialog.cancel();
    }
  }

  private DialogCancelClickListener(DialogHelper helper) {
    this.helper = helper;
  }

  public static DialogInterface.OnClickListener create(DialogHelper helper) {
    return new DialogCancelClickListener(helper);
  }
}
