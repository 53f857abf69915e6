/*
 * Handles the accept button of a CustomDialog. It records that the dialog was accepted for this
 * app in the dialog's preferences, when those exist, then dismisses the dialog and notifies the
 * dialog's listener.
 */
package com.solvefen.adpps.unity;

import android.content.DialogInterface;

import com.solvefen.adpps.unity.util.CustomDialog;

public final class AcceptDialogClickListener implements DialogInterface.OnClickListener {
  private final CustomDialog dialog;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    CustomDialog customDialog = this.dialog;
    if (customDialog.preferences != null) {
      // commit() writes synchronously, so the flag is stored before the listener runs.
      customDialog.preferences.edit().putBoolean("dialogInitThisApp", true).commit();
    }
    dialog.dismiss();
    if (customDialog.listener != null) {
      customDialog.listener.onAcceptDialog();
    }
  }

  private AcceptDialogClickListener(CustomDialog dialog) {
    this.dialog = dialog;
  }

  public static DialogInterface.OnClickListener create(CustomDialog dialog) {
    return new AcceptDialogClickListener(dialog);
  }
}
