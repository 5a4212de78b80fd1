/*
 * Runs after the init request. On success it applies config, starts the optional ad and
 * customer-service modules, builds the floating window once and adds its menu items, then reports
 * success to the game. After that it checks or downloads the logo and requests the notice. It
 * writes logoReady and logoPath on the SdkBootstrap it was given. On failure it shows the message
 * as a toast and passes it to the game callback.
 */
package com.fenrotec.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fenrotec.QGConfig;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.entity.InitData;
import com.fenrotec.floatview.FloatView;
import com.fenrotec.net.Callback;
import com.fenrotec.util.UiUtils;
import com.quickjoy.adplus.ADP;

import java.io.File;

/**
 * 初始化请求的回调
 * 
 */
public final class InitCallback extends Callback {
	private final QGCallBack callback;
	private final Activity activity;
	private SdkBootstrap bootstrap;

	public InitCallback(SdkBootstrap bootstrap, Activity activity, QGCallBack callback) {
		this.bootstrap = bootstrap;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object result) {
		InitData data = (InitData) result;
		// QGConfig is initialized here because the isSupport and getServiceState calls below read
		// from it.
		QGConfig.init(activity);

		if (QGConfig.isSupportAD()) {
			ADP.getInstance().init(activity, QGConfig.getAdAppId());
		}

		// 初始化服务模块
		if (QGConfig.getServiceState() == 2) {
			if (QGConfig.isSupportCustomService()) {
				new CustomServiceThread(bootstrap, activity).start();
			}
		}

		// 初始化悬浮窗
		FloatHolder floatHolder = FloatHolder.getInstance();
		Log.d("qg.float", "init");
		// The view is created only once per FloatHolder instance, and the zero animation duration
		// and 3500 auto-hide delay are applied only at that point.
		if (floatHolder.floatView == null) {
			floatHolder.floatView = new FloatView(activity);
			FloatView floatView = floatHolder.floatView;
			if (floatView.menuView != null) {
				floatView.menuView.setAnimDuration(0);
			}
			floatHolder.floatView.autoHideDelay = 3500;
		}

		// Menu items are added on every call to onSuccess, even when the view already existed.
		UserCenterClickListener userCenterListener = new UserCenterClickListener(floatHolder, activity);
		if (floatHolder.floatView != null) {
			floatHolder.floatView.addMenuItem(
					UiUtils.getResourceId(activity, "R.drawable.qg_float_content_user_center"), userCenterListener);
		}

		if (QGConfig.isSupportCustomService()) {
			CustomServiceClickListener serviceListener = new CustomServiceClickListener(floatHolder, activity);
			if (floatHolder.floatView != null) {
				floatHolder.floatView.addMenuItem(
						UiUtils.getResourceId(activity, "R.drawable.qg_float_content_customer"), serviceListener);
			}
		}

		InitData initData = (InitData) DataManager.getInstance().get("initData");
		// The gift item appears only when productconfig's gift flag is "1"; a missing initData
		// entry is treated as "0". The BBS item below follows the same rule.
		if ("1".equals(initData != null ? initData.getProductconfig().getGift() : "0")) {
			GiftClickListener giftListener = new GiftClickListener(floatHolder, activity);
			if (floatHolder.floatView != null) {
				floatHolder.floatView.addMenuItem(
						UiUtils.getResourceId(activity, "R.drawable.qg_float_content_gift"), giftListener);
			}
		}
		if ("1".equals(initData != null ? initData.getProductconfig().getUseBBS() : "0")) {
			BbsClickListener bbsListener = new BbsClickListener(floatHolder, activity);
			if (floatHolder.floatView != null) {
				floatHolder.floatView.addMenuItem(
						UiUtils.getResourceId(activity, "R.drawable.qg_float_content_bbs"), bbsListener);
			}
		}

		// The game is told about success before the logo and notice work starts, so neither is
		// finished when it hears.
		callback.onSuccess();

		// LOGO 下载&检查
		String logo = data.getProductconfig().getLogo();
		if (TextUtils.isEmpty(logo)) {
			Log.d("", "");
			bootstrap.logoReady = false;
		} else {
			// The file name is the text after the last "/", so ".../img/logo.png" becomes logo.png
			// in the app's files directory.
			String fileName = logo.substring(logo.lastIndexOf("/") + 1);
			File file = new File(activity.getFilesDir(), fileName);
			String absolutePath = file.getAbsolutePath();
			bootstrap.logoPath = absolutePath;
			Log.d("", "" + absolutePath);
			// An existing file with that name marks the logo ready without downloading it.
			// Otherwise the download's callback receives the bootstrap.
			if (!file.exists()) {
				DataManager.getInstance().download(logo, absolutePath, new LogoDownloadCallback(bootstrap));
			} else {
				Log.d("", "");
				bootstrap.logoReady = true;
			}
		}

		// 获取公告
		bootstrap.loadNotice(activity);
	}

	@Override
	public final void onFailed(String errorMsg) {
		// Not use logger.
		UiUtils.showToast(activity, errorMsg);
		callback.onFailed(errorMsg);
	}
}
