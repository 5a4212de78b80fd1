/*
 * Hosts a stack of SDK pages in one activity. onCreate inflates the container layout and pushes
 * the page that firstPage picks from the "jump" extra, and subclasses override firstPage to start
 * elsewhere. Back presses go to FragmentStack instead of the default handling.
 */
package com.fenrotec.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenrotec.fragment.AccountFragment;
import com.fenrotec.fragment.AgreementFragment;
import com.fenrotec.fragment.BaseFragment;
import com.fenrotec.fragment.service.ServiceAgreementFragment;
import com.fenrotec.internal.FragmentStack;
import com.fenrotec.util.UiUtils;

/**
 * The user centre opened from the floating menu: its pages stack in fragment_container. jump 1
 * opens customer service, jump 2 the gift centre, and otherwise the account page.
 */
public class FloatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UiUtils.getResourceId(this, "R.layout.qg_activity_container"));
		FragmentStack.forActivity(this).pushFragment(firstPage());
	}

	protected BaseFragment firstPage() {
		// A missing extra defaults to 0, which, like any value other than 1 and 2, opens the
		// account page.
		int jump = getIntent().getIntExtra("jump", 0);
		if (jump == 1) {
			return new ServiceAgreementFragment();
		} else if (jump == 2) {
			AgreementFragment gifts = new AgreementFragment();
			gifts.type = 1;
			return gifts;
		}
		return new AccountFragment();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so what back does rests entirely on popFragment.
		FragmentStack.forActivity(this).popFragment(null);
	}
}
