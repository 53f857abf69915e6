/*
 * Mutable set of public fields describing a dialog: builder, context, texts, an accept or deny
 * listener and preferences. It has no logic, so callers fill and read the fields directly.
 */
package com.solvefen.adpps.unity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

/**
 * Plain holder for dialog text, listener and preferences; forceShow starts false.
 */
public class CustomDialog {

	@Nullable
	public AlertDialog.Builder builder;
	@Nullable
	public Context context;
	
	public boolean forceShow = false;
	@Nullable
	public String title;
	@Nullable
	public String message;
	@Nullable
	public String positiveText;
	@Nullable
	public String negativeText;
	
	@Nullable
	public OnDialogListener listener;
	@Nullable
	public SharedPreferences preferences;
	
	/**
	 * Accept and deny callbacks; the code that builds the dialog decides which one fires.
	 */
	public interface OnDialogListener{
		void onAcceptDialog();
		void onDenyDialog();
	}
}
