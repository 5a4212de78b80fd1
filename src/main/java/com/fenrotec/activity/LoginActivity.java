/*
 * Reuses FloatActivity's page stack and back handling but picks its own first page: the account
 * page when the "realName" extra is true, otherwise the confirm page.
 */
package com.fenrotec.activity;

import com.fenrotec.fragment.AccountFragment;
import com.fenrotec.fragment.BaseFragment;
import com.fenrotec.fragment.login.ConfirmFragment;

/**
 * The login's screens: the agreement confirmation before the first login on a device, or the
 * real-name form (extra realName) when the login answers that the check is due.
 */
public class LoginActivity extends FloatActivity {

	@Override
	protected BaseFragment firstPage() {
		if (getIntent().getBooleanExtra("realName", false)) {
			return new AccountFragment();
		}
		return new ConfirmFragment();
	}
}
