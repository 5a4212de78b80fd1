/*
 * Keeps at most one wait dialog in a static field: show dismisses any current dialog first, and
 * hide does nothing when none is showing.
 */
package com.fenrotec.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.fenrotec.internal.UserState;

/**
 * The SDK's one wait dialog: shown while a request or page loads, hidden when it answers.
 */
public final class QGProgressBar {
	private static Dialog dialog;

	public static void show(Activity activity) {
		hide();
		dialog = new Dialog(activity);
		dialog.setContentView(new ProgressBar(activity));
		// Not cancellable, so the back key doesn't close it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/** Over the game's activity. */
	public static void show() {
		show(UserState.getInstance().activity);
	}

	public static void hide() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
