/*
 * Shows the agreements to read before the first login on a device. The user agreement always has a
 * button; a second button appears only when both its title and its HTML are set. accept stores the
 * acceptance, closes this page's activity and starts the silent login over the game's activity.
 */
package com.fenrotec.fragment.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenrotec.config.Config;
import com.fenrotec.fragment.AgreementFragment;
import com.fenrotec.fragment.BaseFragment;
import com.fenrotec.internal.GameSession;
import com.fenrotec.internal.UserState;

/**
 * Before the first login on a device: the agreements to read, of which the user agreement is
 * accepted or refused.
 */
public final class ConfirmFragment extends BaseFragment {
	private Button userAgreement;

	@Override
	protected final String getTitle() {
		return "R.string.qg_confirm_title";
	}

	@Override
	protected final String getLayoutId() {
		return "R.layout.qg_fragment_confirm";
	}

	@Override
	protected final void initView(View root) {
		titleBar.hideBackIcon();
		userAgreement = (Button) findView("R.id.qg_open_agreement");
		userAgreement.setOnClickListener(clickListener);
		Button extra = (Button) findView("R.id.qg_open_agreement_extra");
		// isEmpty is true for null as well as for "", so a missing title or missing HTML hides the
		// button, and it then gets no listener.
		if (TextUtils.isEmpty(Config.agreementTitle) || TextUtils.isEmpty(Config.agreementHtml)) {
			extra.setVisibility(View.GONE);
		} else {
			extra.setText(Config.agreementTitle);
			extra.setOnClickListener(clickListener);
		}
	}

	@Override
	public final void onClick(int which) {
		if (which == userAgreement.getId()) {
			navigateTo(AgreementFragment.class);
		} else {
			// The only other view given the listener is the extra button, so this branch opens the
			// agreement as type 3.
			AgreementFragment agreement = new AgreementFragment();
			agreement.type = 3;
			open(agreement);
		}
	}

	/** Records the acceptance on this device and goes on to the login. */
	public final void accept() {
		GameSession.acceptAgreement(activity);
		activity.finish();
		// Runs over UserState's activity, not this one, which has just been finished.
		GameSession.getInstance().silentLogin(UserState.getInstance().activity);
	}
}
