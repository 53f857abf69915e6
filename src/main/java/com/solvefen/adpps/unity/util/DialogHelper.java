/*
 * Builds one dialog when constructed, chosen by DialogType: an indeterminate progress dialog for
 * SPLASH_LOADING, or a Yes/No exit alert for EXIT_ALERT. Neither dialog can be cancelled. The
 * alert's buttons get click listeners made from this helper. The public listener starts as a pair
 * of empty callbacks that callers can replace.
 */
package com.solvefen.adpps.unity.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.solvefen.adpps.unity.DialogCancelClickListener;
import com.solvefen.adpps.unity.DialogPositiveClickListener;

public class DialogHelper {
	public enum DialogType{
		SPLASH_LOADING,
		EXIT_ALERT
	}
	@NonNull
	private DialogType type;
	@NonNull
	public Dialog dialog;
	@NonNull
	public DialogListener listener;
	
	public interface DialogListener{
		void positive();
		void negative();
	}
	
	public DialogHelper(@NonNull Context act, @NonNull DialogType type){
		this.type = type;
		// createDialog passes this helper to the click-listener factories before listener is
		// assigned on the next line.
		this.dialog = createDialog(act, type);
		this.listener = new DialogListener() {
			@Override
			public void positive() {
				//Empty
			}
			
			@Override
			public void negative() {
				//Empty
			}
		};
	}
	
	private Dialog createDialog(Context act, DialogType type){
		
		Dialog d = null;
		try {
			switch (type) {
			
			case SPLASH_LOADING:
				d=new ProgressDialog(act);
				((ProgressDialog) d).setIndeterminate(true);
				((ProgressDialog) d).setMessage("Loading...");
				d.setCancelable(false);
				break;

			case EXIT_ALERT:
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setMessage("Do you want to Exit?")
						.setCancelable(false)
						.setPositiveButton("YES", DialogPositiveClickListener.create(this))
						.setNegativeButton("NO", DialogCancelClickListener.create(this));
				d= builder.create();
				break;	
			}
		}catch (Exception e){
			OnLogListener l = LogUtils.getInstance().getListener();
			if(l != null){
				l.onLog(e);
			}
		}
		// If no dialog was assigned, because the type matched no case or building threw, a plain
		// empty Dialog is returned, so dialog is never null.
		return d == null ? new Dialog(act) : d;
	}
}
