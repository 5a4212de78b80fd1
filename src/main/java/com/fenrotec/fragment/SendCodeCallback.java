/*
 * Reacts to a verification-code send request. On success the fragment's send button is greyed and
 * relabelled, and a 60-second ResendTimer ticking every second starts; on failure the button
 * becomes clickable again.
 */
package com.fenrotec.fragment;

import com.fenrotec.net.Callback;

final class SendCodeCallback extends Callback {
	private BaseFragment fragment;

	SendCodeCallback(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSuccess(Object result) {
		this.fragment.sendCodeButton.setBackgroundResource(this.fragment
				.getResourceId("R.drawable.qg_btn_get_identfying_code_gray_background"));
		this.fragment.sendCodeButton
				.setTextColor(this.fragment.activity.getResources().getColor(
						this.fragment.getResourceId("R.color.qgColorGray")));
		this.fragment.sendCodeButton
				.setText(this.fragment
						.getStringRes("R.string.string_notice_reget_verificationcode_60seconds_latter"));
		fragment.timer = fragment.new ResendTimer(60000L, 1000L);
		this.fragment.timer.start();
	}

	@Override
	public final void onFailure(String msg) {
		// This exact server message is replaced by the phone-already-bound string resource, and
		// any other message is shown as it is.
		if ("该手机已被绑定".equals(msg)) {
			fragment.showToast("R.string.qg_phonebind_failure");
		} else {
			fragment.showToast(msg);
		}
		this.fragment.sendCodeButton.setClickable(true);
	}
}
