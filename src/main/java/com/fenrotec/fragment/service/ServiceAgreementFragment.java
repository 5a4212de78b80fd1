/*
 * Offers two read-only pages from one screen. The service-info button opens an AgreementFragment
 * of type 4, and the agreement button opens the default AgreementFragment through navigateTo.
 */
package com.fenrotec.fragment.service;

import android.view.View;

import com.fenrotec.fragment.AgreementFragment;
import com.fenrotec.fragment.BaseFragment;

/**
 * The SDK's own customer-service page: the service information and the user agreement, to read.
 */
public final class ServiceAgreementFragment extends BaseFragment {

	@Override
	protected final String getTitle() {
		return "R.string.qg_customer_service";
	}

	@Override
	protected final String getLayoutId() {
		return "R.layout.qg_fragment_service";
	}

	@Override
	protected final void initView(View root) {
		findView("R.id.qg_service_info").setOnClickListener(clickListener);
		findView("R.id.qg_service_agreement").setOnClickListener(clickListener);
	}

	@Override
	public final void onClick(int which) {
		if (which == getResourceId("R.id.qg_service_info")) {
			AgreementFragment serviceInfo = new AgreementFragment();
			serviceInfo.type = 4;
			open(serviceInfo);
		} else {
			navigateTo(AgreementFragment.class);
		}
	}
}
