/*
 * Shows a logout dialog whose view is a single confirm button, plus a cancel button that only
 * closes it; the returned dialog is already showing.
 */
package com.fenrotec.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;

import com.fenrotec.callback.QGCallBack;
import com.fenrotec.util.UiUtils;

/**
 * Holds the logout confirmation: a dialog whose confirm button logs out.
 */
public final class OwnerHolder {

	public final AlertDialog confirmLogout(Activity activity, QGCallBack callback) {
		Button confirm = new Button(activity);
		confirm.setText(UiUtils.getResourceId(activity, "R.string.qg_logout"));
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(UiUtils.getResourceId(activity, "R.string.qg_logout_confirm"))
				.setView(confirm)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		// Set after create because the listener is handed the dialog it belongs to.
		confirm.setOnClickListener(new LogoutClickListener(this, dialog, activity, callback));
		dialog.show();
		return dialog;
	}
}
