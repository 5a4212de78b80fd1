/*
 * A lazily created singleton holding login-related state: callbacks, the activity, the WeChat API
 * handle, the current role and the needLogin flag. restoreSession empties the DataManager cache
 * except initData, clears needLogin and notifies successCallback. fetchUserInfo shows the progress
 * bar and posts the current uid to the getUserInfo endpoint, passing the cache key "userExtraInfo"
 * to the request.
 */
package com.fenrotec.internal;

import android.app.Activity;

import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.Config;
import com.fenrotec.entity.QGRoleInfo;
import com.fenrotec.entity.QGUserExtraInfo;
import com.fenrotec.net.Callback;
import com.fenrotec.net.RequestParams;
import com.fenrotec.view.QGProgressBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * 角色,区服等用户状态
 */
public final class UserState {
	public QGCallBack loginCallback = null;
	public QGCallBack successCallback = null;
	public Activity activity = null;
	public IWXAPI wxApi;
	public QGRoleInfo roleInfo;

	public boolean needLogin = true; // 默认需要登陆
	public static UserState instance;
	public static Tencent tencent;
	
	public static UserState getInstance() {
		if (instance == null) {
			instance = new UserState();
		}
		return instance;
	}

	/**
	 * 登录失败，通过回调抛出错误信息
	 */
	public final void reportFailure(String message) {
		// loginCallback must be set before a failure is reported.
		loginCallback.onFailed(message);
	}

	/**
	 * 恢复登录状态
	 */
	public final void restoreSession() {
		// initData is read before the clear and put back afterwards, so every other cached entry,
		// including "userInfo", is dropped.
		Object initData = DataManager.getInstance().get("initData");
		DataManager.getInstance().cache.clear();
		DataManager.getInstance().put("initData", initData);// 把初始化信息保存至内存

		needLogin = false;
		if (successCallback != null) {
			successCallback.onSuccess();
		}
	}

	/**
	 * 获取用户信息
	 */
	public final void fetchUserInfo() {
		String uid = QGManager.getUID();
		// Uses the stored activity to build the request parameters, so activity must be set first.
		String body = new RequestParams(activity).put("uid", uid).build();
		Callback<QGUserExtraInfo> callback = new UserInfoCallback(this).body(body).build()
				.url(Config.baseUrl + "/v1/auth/getUserInfo");
		QGProgressBar.show();
		DataManager.getInstance().request(callback, "userExtraInfo");
	}
}
