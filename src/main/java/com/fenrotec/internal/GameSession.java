/*
 * Runs the login requests and keeps the device-side login state in the private "qg_sdk"
 * preferences. login posts to any auth path through DataManager with the "userInfo" cache key and
 * saves the token in the answer. silentLogin feeds it the saved token, then tells the game's login
 * callback and opens the real-name form when the user needs it. The agreement flag and the token
 * are read and written through prefs, so every caller shares one file.
 */
package com.fenrotec.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenrotec.activity.LoginActivity;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.Config;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.net.Callback;
import com.fenrotec.net.RequestParams;

/**
 * The login session: the login requests, and what this device keeps of them (the auth token
 * and the accepted user agreement).
 */
public final class GameSession {
	public static GameSession instance;

	public static GameSession getInstance() {
		if (instance == null) {
			instance = new GameSession();
		}
		return instance;
	}

	/** What the SDK keeps on this device. */
	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("qg_sdk", Context.MODE_PRIVATE);
	}

	public static boolean agreementAccepted(Context context) {
		// False until acceptAgreement has run on this device.
		return prefs(context).getBoolean("agreementAccepted", false);
	}

	public static void acceptAgreement(Context context) {
		prefs(context).edit().putBoolean("agreementAccepted", true).apply();
	}

	public static void saveAuthToken(Context context, String authToken) {
		// A null token removes the key, as putString with null does, so the next silentLogin sends
		// no authToken.
		prefs(context).edit().putString("authToken", authToken).apply();
	}

	/**
	 * Logs in with the saved auth token if there is one, else by the device id. The game hears
	 * the result; a due real-name check then opens its form.
	 */
	public final void silentLogin(final Activity activity) {
		RequestParams params = new RequestParams(activity);
		String authToken = prefs(activity).getString("authToken", null);
		if (authToken != null) {
			params.put("authToken", authToken);
		}
		login(activity, "/v1/auth/login", params, new QGCallBack() {
			@Override
			public void onSuccess() {
				UserState.getInstance().loginCallback.onSuccess();
				// Read from the cache, which DataManager fills before this callback runs.
				QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().get("userInfo");
				// Only 1 opens the form; any other value leaves the login as done.
				if (userInfo.getCheckrealname() == 1) {
					activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("realName", true));
				}
			}

			@Override
			public void onFailed(String message) {
				UserState.getInstance().reportFailure(message);
			}
		});
	}

	/** Posts a login; the user it answers is cached as "userInfo" and its token saved. */
	public final void login(final Context context, String path, RequestParams params, final QGCallBack callback) {
		Callback<QGUserInfo> loginCallback = new Callback<QGUserInfo>() {
			@Override
			public void onSuccess(QGUserInfo userInfo) {
				saveAuthToken(context, userInfo.getAuthtoken());
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onFailure(String message) {
				if (callback != null) {
					callback.onFailed(message);
				}
			}
		};
		// build makes the request a POST; the three setters only fill fields, so their order
		// doesn't matter.
		loginCallback.body(params.build()).build().url(Config.baseUrl + path);
		DataManager.getInstance().request(loginCallback, "userInfo");
	}
}
