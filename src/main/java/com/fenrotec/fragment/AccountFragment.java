/*
 * Account page built on BaseFragment. initView fills the name and uid from the stored login and
 * wires three buttons to the shared clickListener, and onClick tells them apart by resource id.
 * Submit posts the entered name and ID number with the uid to the real-name endpoint, handled by
 * RealNameCallback. The phone button opens PhoneBindFragment on the stack, and logout asks
 * OwnerHolder to confirm, then closes the activity once it succeeds.
 */
package com.fenrotec.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.Config;
import com.fenrotec.internal.DataManager;
import com.fenrotec.internal.OwnerHolder;
import com.fenrotec.net.RequestParams;

/**
 * The user centre's first page: the account, the real-name form when the check is due, phone
 * binding and logout.
 */
public final class AccountFragment extends BaseFragment {
	private EditText realName;
	private EditText idCard;

	@Override
	protected final String getTitle() {
		return "R.string.qg_user_center";
	}

	@Override
	protected final String getLayoutId() {
		return "R.layout.qg_fragment_account";
	}

	@Override
	protected final void initView(View root) {
		((TextView) findView("R.id.qg_account_name")).setText(userInfo.getUserdata().getUsername());
		((TextView) findView("R.id.qg_account_uid")).setText(userInfo.getUserdata().getUid());
		// The form stays as the layout declares it unless the login says the check is due (1).
		if (userInfo.getCheckrealname() == 1) {
			findView("R.id.qg_realname_container").setVisibility(View.VISIBLE);
		}
		// The fields are looked up even when the form is hidden, so onClick can always read them.
		realName = (EditText) findView("R.id.qg_realname_name");
		idCard = (EditText) findView("R.id.qg_realname_idcard");
		findView("R.id.qg_realname_submit").setOnClickListener(clickListener);
		findView("R.id.qg_bind_phone").setOnClickListener(clickListener);
		findView("R.id.qg_logout").setOnClickListener(clickListener);
	}

	@Override
	public final void onClick(int which) {
		// Ids are resolved by name at runtime, so this is an if-chain rather than a switch on
		// constants.
		if (which == getResourceId("R.id.qg_realname_submit")) {
			String body = new RequestParams(activity).put("uid", QGManager.getUID())
					.put("realName", realName.getText().toString())
					.put("idCard", idCard.getText().toString()).build();
			DataManager.getInstance().request(new RealNameCallback(this).body(body).build()
					.url(Config.baseUrl + "/v1/auth/realName"));
		} else if (which == getResourceId("R.id.qg_bind_phone")) {
			navigateTo(PhoneBindFragment.class);
		} else if (which == getResourceId("R.id.qg_logout")) {
			new OwnerHolder().confirmLogout(activity, new QGCallBack() {
				@Override
				public void onSuccess() {
					// Closes the whole hosting activity, not just this page; a failed logout
					// leaves the page as it is.
					activity.finish();
				}

				@Override
				public void onFailed(String message) {
				}
			});
		}
	}
}
