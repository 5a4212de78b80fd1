/*
 * Opens FloatActivity with jump 2; FloatMenuTest shows this landing on the gift centre page, an
 * AgreementFragment of type 1.
 */
package com.fenrotec.internal;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenrotec.activity.FloatActivity;

/**
 * 悬浮窗礼包中心的监听器
 * 
 */
final class GiftClickListener implements View.OnClickListener {
	private final Context context;

	GiftClickListener(FloatHolder floatHolder, Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(context, FloatActivity.class);
		intent.putExtra("jump", 2);
		context.startActivity(intent);
	}
}
