/*
 * Handles the deny button of a CustomDialog. It dismisses the dialog, then calls the listener's
 * onDenyDialog. Unlike the accept handler, it stores no preference.
 */
package com.solvefen.adpps.unity;

import android.content.DialogInterface;

import com.solvefen.adpps.unity.util.CustomDialog;

public final class DenyDialogClickListener implements DialogInterface.OnClickListener {
  private final CustomDialog dialog;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    CustomDialog customDialog = this.dialog;
    dialog.dismiss();
    if (customDialog.listener != null) {
      customDialog.listener.onDenyDialog();
    }
  }

  private DenyDialogClickListener(CustomDialog dialog) {
    this.dialog = dialog;
  }

  public static DialogInterface.OnClickListener create(CustomDialog dialog) {
    return new DenyDialogClickListener(dialog);
  }
}
