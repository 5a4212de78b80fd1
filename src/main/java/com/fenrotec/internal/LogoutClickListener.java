/*
 * Logs the user out on click. It dismisses the dialog, asks the customer-service plugin to destroy
 * itself, and clears the internal singletons and config. It then reports success to the game and
 * exits the ad module when ads are supported.
 */
package com.fenrotec.internal;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fenrotec.QGConfig;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.Config;
import com.quickjoy.adplus.ADP;

/**
 * 注销的监听器
 * 
 */
public final class LogoutClickListener implements View.OnClickListener {
	private final Activity activity;
	private final QGCallBack callback;
	private final Dialog dialog;
	/**
	 * Stored but not read by onClick.
	 */
	private OwnerHolder owner;

	public LogoutClickListener(OwnerHolder owner, Dialog dialog, Activity activity, QGCallBack callback) {
		this.owner = owner;
		this.dialog = dialog;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();

		// 销毁客服插件
		try {
			// A reflection failure, such as the plugin not being present, is printed and logout
			// continues.
			Object service = Class.forName("com.qk.plugin.customservice.QKCustomService")
					.getDeclaredMethod("getInstance").invoke(null);
			service.getClass().getDeclaredMethod("onDestroy", Activity.class).invoke(service, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With these instances set to null, the next getInstance calls build fresh objects with
		// default state.
		SdkBootstrap.instance = null;
		UserState.instance = null;
		PayManager.instance = null;
		GameSession.instance = null;
		DataManager.instance = null;
		FloatHolder.finish();
		Config.reset();
		QGConfig.destroy();

//		user logout
		this.callback.onSuccess();

		// This check runs after QGConfig.destroy, so it reads whatever state destroy leaves
		// behind.
		if (QGConfig.isSupportAD()) {
			ADP.getInstance().exit();
		}
	}
}
