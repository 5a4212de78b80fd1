/*
 * Completes real-name verification for AccountFragment. Success clears the user's check-real-name
 * flag, then finishes a LoginActivity host or else toasts and goes back; failure toasts the server
 * message.
 */
package com.fenrotec.fragment;

import com.fenrotec.activity.LoginActivity;
import com.fenrotec.net.Callback;

final class RealNameCallback extends Callback {
	private AccountFragment host;

	RealNameCallback(AccountFragment host) {
		this.host = host;
	}

	@Override
	public final void onSuccess(Object result) {
		if (host.userInfo != null) {
			host.userInfo.setCheckrealname(0);
		}
		if (host.activity instanceof LoginActivity) {
			host.activity.finish();
		} else {
			host.showToast("R.string.toast_text_authentication_success");
			host.goBack();
		}
	}

	@Override
	public final void onFailure(String msg) {
		host.showToast(msg);
	}
}
