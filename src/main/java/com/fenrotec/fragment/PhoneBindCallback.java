/*
 * Handles the phone-binding result for PhoneBindFragment. Success shows a toast, forces a
 * user-info refresh and finishes the host activity, while failure toasts the localized failure
 * text followed by the server message.
 */
package com.fenrotec.fragment;

import android.util.Log;

import com.fenrotec.internal.UserState;
import com.fenrotec.net.Callback;
import com.fenrotec.entity.QGUserInfo;

final class PhoneBindCallback extends Callback {
	private PhoneBindFragment fragment;
	private final int bindType;
	private final String phone;

	PhoneBindCallback(PhoneBindFragment fragment, int bindType, String phone) {
		this.fragment = fragment;
		this.bindType = bindType;
		this.phone = phone;
	}

	@Override
	public final void onSuccess(Object result) {
		QGUserInfo userinfo = (QGUserInfo) result;
		//提示并结束
		fragment.showToast("R.string.toast_text_bind_success");
		Log.d("PhoneBindFragment", "绑定成功");

		//强制刷新一次用户数据
		UserState.getInstance().fetchUserInfo();

		// For bindType 1 the returned auth token is saved into the fragment's userInfo, and a
		// phone login runs before the activity finishes.
		if (bindType == 1) {
			//保存最新的authtoken
			String authtoken = userinfo.getAuthtoken();
			fragment.saveAuthToken(fragment.userInfo, authtoken);
			fragment.loginWithPhone(phone, null);
		}
		fragment.activity.finish();
	}

	@Override
	public final void onFailure(String msg) {
		fragment.showToast(""
				+ fragment.getStringRes("R.string.toast_text_bind_failed")
				+ "" + msg);
		Log.d("PhoneBindFragment", "绑定失败:" + msg);
	}
}
