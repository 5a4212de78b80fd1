/*
 * Finds resources by "R.type.name" strings and shows short toasts.
 */
package com.fenrotec.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Resources by name ("R.type.name") and toasts.
 */
public final class UiUtils {

	public static int getResourceId(Context context, String name) {
		// Splits "R.string.qg_logout" into the type "string" and the name "qg_logout"; a name with
		// fewer than three parts throws.
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
