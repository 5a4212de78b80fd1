/*
 * Static entry points the game calls; each stores its activity and callback in shared singletons
 * before handing off. init sets the product code, boots SdkBootstrap and posts the init request,
 * whose answer DataManager keeps under "initData". silentLogin and pay only stash state and open
 * an activity. That activity later reads UserState or PayManager, so those fields must be set
 * before startActivity.
 */
package com.fenrotec;

import android.app.Activity;
import android.content.Intent;

import com.fenrotec.activity.LoginActivity;
import com.fenrotec.activity.PayActivity;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.Config;
import com.fenrotec.entity.QGOrderInfo;
import com.fenrotec.entity.QGRoleInfo;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.internal.DataManager;
import com.fenrotec.internal.GameSession;
import com.fenrotec.internal.InitCallback;
import com.fenrotec.internal.PayManager;
import com.fenrotec.internal.SdkBootstrap;
import com.fenrotec.internal.UserState;
import com.fenrotec.net.Callback;
import com.fenrotec.net.RequestParams;

/**
 * The SDK's entry points for the game.
 */
public final class QGManager {

	public static void init(Activity activity, String productCode, QGCallBack callback) {
		Config.productCode = productCode;
		UserState.getInstance().activity = activity;
		SdkBootstrap bootstrap = SdkBootstrap.getInstance();
		bootstrap.setup(activity, "default");
		Callback initCallback = new InitCallback(bootstrap, activity, callback)
				.body(new RequestParams(activity).build()).build()
				.url(Config.baseUrl + "/v1/system/init");
		// "initData" is the key that PayActivity and QGConfig later read back from DataManager.
		DataManager.getInstance().request(initCallback, "initData");
	}

	/** Logs in without asking, once the user agreement is accepted on this device. */
	public static void silentLogin(Activity activity, QGCallBack callback) {
		UserState.getInstance().activity = activity;
		UserState.getInstance().loginCallback = callback;
		// Without the accepted agreement, LoginActivity opens on the confirm page because no
		// realName extra is set. The callback stays in UserState for the login that follows.
		if (GameSession.agreementAccepted(activity)) {
			GameSession.getInstance().silentLogin(activity);
		} else {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}

	public static void pay(Activity activity, QGRoleInfo roleInfo, QGOrderInfo orderInfo, QGCallBack callback) {
		PayManager manager = PayManager.getInstance();
		// PayActivity reads these three fields in onCreate and when ordering, so they are set
		// before the intent starts.
		manager.roleInfo = roleInfo;
		manager.orderInfo = orderInfo;
		manager.callback = callback;
		UserState.getInstance().roleInfo = roleInfo;
		activity.startActivity(new Intent(activity, PayActivity.class));
	}

	/** The logged-in user's id, or "" before a login. */
	public static String getUID() {
		QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().get("userInfo");
		// Returns "" rather than null, so callers such as the order request can send it directly.
		return userInfo == null ? "" : userInfo.getUserdata().getUid();
	}
}
