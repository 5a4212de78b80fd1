/*
 * Binds a phone number to the logged-in account in two requests. The send-code button posts the
 * number to the server. The bind button posts the user id, the number, the typed code and
 * bindType; its answer is read into the user entity and cached as "userInfo". Both answers go to
 * callbacks built with this fragment, and those callbacks can come back through saveAuthToken and
 * loginWithPhone.
 */
package com.fenrotec.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.Config;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.internal.DataManager;
import com.fenrotec.internal.GameSession;
import com.fenrotec.net.RequestParams;

/**
 * Binds a phone to the account with a code the server sends to it. bindType 1 binds a new
 * phone and then logs in with it.
 */
public final class PhoneBindFragment extends BaseFragment {
	/**
	 * Sent as bindType in the bind request and handed to the bind callback; it is 1 unless it is
	 * set before the bind tap.
	 */
	public int bindType = 1;
	private EditText phone;
	private EditText code;

	@Override
	protected final String getTitle() {
		return "R.string.qg_bind_phone";
	}

	@Override
	protected final String getLayoutId() {
		return "R.layout.qg_fragment_phone_bind";
	}

	@Override
	protected final void initView(View root) {
		phone = (EditText) findView("R.id.qg_phone");
		code = (EditText) findView("R.id.qg_code");
		sendCodeButton = (Button) findView("R.id.qg_send_code");
		sendCodeButton.setOnClickListener(clickListener);
		findView("R.id.qg_bind").setOnClickListener(clickListener);
	}

	@Override
	public final void onClick(int which) {
		String phoneNumber = phone.getText().toString();
		if (which == sendCodeButton.getId()) {
			// Made unclickable before the request goes out, so a second tap can't ask for another
			// code while this one is pending.
			sendCodeButton.setClickable(false);
			String body = new RequestParams(activity).put("phone", phoneNumber).build();
			DataManager.getInstance().request(new SendCodeCallback(this).body(body).build()
					.url(Config.baseUrl + "/v1/auth/sendCode"));
		} else if (which == getResourceId("R.id.qg_bind")) {
			String body = new RequestParams(activity).put("uid", QGManager.getUID()).put("phone", phoneNumber)
					.put("code", code.getText().toString()).put("bindType", bindType).build();
			DataManager.getInstance().request(new PhoneBindCallback(this, bindType, phoneNumber).body(body).build()
					.url(Config.baseUrl + "/v1/auth/bindPhone"), "userInfo");
		}
	}

	/**
	 * Puts the token on the entity and in this device's prefs, so the cached user and the next
	 * silent login carry the same token.
	 */
	final void saveAuthToken(QGUserInfo userInfo, String authToken) {
		userInfo.setAuthtoken(authToken);
		GameSession.saveAuthToken(activity, authToken);
	}

	final void loginWithPhone(String phoneNumber, QGCallBack callback) {
		GameSession.getInstance().login(activity, "/v1/auth/loginByPhone",
				new RequestParams(activity).put("phone", phoneNumber), callback);
	}
}
