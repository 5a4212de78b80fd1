/*
 * Opens the forum link from the cached init data in whichever app handles a view intent for it.
 */
package com.fenrotec.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenrotec.entity.InitData;

/**
 * 悬浮窗论坛的监听器
 * 
 */
final class BbsClickListener implements View.OnClickListener {
	private final Context context;

	BbsClickListener(FloatHolder floatHolder, Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// The init answer must already be cached under "initData"; the link is read at click time,
		// so a newer init answer is picked up.
		String bbs = ((InitData) DataManager.getInstance().get("initData")).getProductconfig().getBbsUrl();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bbs)));
	}
}
