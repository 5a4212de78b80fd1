/*
 * Opens FloatActivity when a "userInfo" entry is cached. Otherwise it shows the
 * toast_text_not_login string, looked up by name.
 */
package com.fenrotec.internal;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenrotec.activity.FloatActivity;
import com.fenrotec.util.UiUtils;

/**
 * 悬浮窗用户中心的监听器
 * 
 */
final class UserCenterClickListener implements View.OnClickListener {
	private final Context context;

	UserCenterClickListener(FloatHolder floatHolder, Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		if (DataManager.getInstance().get("userInfo") != null) {
			Intent intent = new Intent(context, FloatActivity.class);
			context.startActivity(intent);
		} else {
			// The string is looked up at runtime; if it is absent, getIdentifier returns 0 and
			// getString throws.
			UiUtils.showToast(context, context.getString(
					context.getResources().getIdentifier("toast_text_not_login", "string", context.getPackageName())));
		}

	}

}
