/*
 * Shows one of several HTML documents in a WebView, chosen by the public type field, which must be
 * set before initView runs. Type 4 renders service info from cached init data, type 1 loads the
 * gift-center page by URL, and type 3 renders configured HTML. Any other value posts a request for
 * the user agreement, and AgreementCallback fills the WebView with the reply. The accept and
 * refuse buttons either return to the source fragment or tell a ConfirmFragment source to accept.
 */
package com.fenrotec.fragment;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrotec.QGManager;
import com.fenrotec.config.Config;
import com.fenrotec.fragment.login.ConfirmFragment;
import com.fenrotec.fragment.service.ServiceAgreementFragment;
import com.fenrotec.entity.InitData;
import com.fenrotec.internal.DataManager;
import com.fenrotec.net.Callback;
import com.fenrotec.net.RequestParams;
import com.fenrotec.view.QGProgressBar;

@SuppressLint("SetJavaScriptEnabled")
public final class AgreementFragment extends BaseFragment {
	/**
	 * Drives both getTitle and initView; any value other than 1, 3 or 4 means the user agreement.
	 */
	public int type;
	/**
	 * Package-private so AgreementCallback can load the fetched HTML into it.
	 */
	WebView webView;
	private LinearLayout agreementContainer;
	private Button acceptButton;
	private Button refuseButton;

	@Override
	protected final String getTitle() {
		if (type == 4) {
			return "R.string.qk_freeservices_tocs";
		} else if (type == 1) {
			return "R.string.qg_gifts_center";
		} else if (type == 3) {
			return Config.agreementTitle;
		} else {
			return "R.string.qg_useragreement";
		}
	}

	@Override
	protected final void initView(View root) {
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		int statusBarHeight = 0;
		// getIdentifier returns 0 when no such resource exists, so the status bar height then
		// stays 0.
		if (resourceId > 0) {
			statusBarHeight = activity.getResources().getDimensionPixelSize(
					resourceId);
		}
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		// The shorter edge gives the same height in portrait and landscape; for example 1080x1920
		// at density 3 with a 72px status bar gives 1080 - 72 - 72 - 0.5 = 935.5, truncated to
		// 935.
		int shortEdge = width < height ? width : height;

		// Short screen edge minus the status bar and 24dp
		height = (int) (shortEdge - statusBarHeight - metrics.density
				* 24 - 0.5);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		rootView.setLayoutParams(params);

		webView = (WebView) findView("R.id.qg_webview");
		agreementContainer = (LinearLayout) findView("R.id.qg_agreement_container");
		acceptButton = (Button) findView("R.id.qg_accept_agreement");
		refuseButton = (Button) findView("R.id.qg_refuse_agreement");

		webView.getSettings().setJavaScriptEnabled(true);

		refuseButton.setOnClickListener(clickListener);
		acceptButton.setOnClickListener(clickListener);

		if (type == 4) {
			titleBar.hideBackIcon();
			InitData initResult = (InitData) DataManager.getInstance().get(
					"initData");
			if (initResult != null) {
				String text = initResult.getProductconfig().getServiceinfo();
				webView.loadDataWithBaseURL("", text, "text/html", "utf-8", "");
			}
		} else if (type == 1) {
			titleBar.hideBackIcon();
			webView.setWebViewClient(new AgreementWebViewClient(this));
			// The uid and product code are added as a query string built by RequestParams without
			// the common parameters, and the progress bar is shown once loading starts.
			String url = Config.baseUrl + "/payH5/giftcenter";
			RequestParams giftParams = new RequestParams(activity)
					.put("uid", QGManager.getUID())
					.put("productCode", Config.productCode);
			giftParams.signKey = "YOUR_SIGN_KEY";
			giftParams.addCommonParams = false;
			giftParams.encryptType = 1;
			url = url + "?" + giftParams.build();
			webView.loadUrl(url);
			QGProgressBar.show(activity);
		} else if (type == 3) {
			titleBar.hideBackIcon();
			String html = Config.agreementHtml;
			webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
		} else {
			Log.e("quickgame.displayAgreement", source.getClass().getName());
			// The buttons are shown, the fragment made non-blocking and the back icon hidden only
			// when the source is not ServiceAgreementFragment.
			if (!(source instanceof ServiceAgreementFragment)) {
				agreementContainer.setVisibility(View.VISIBLE);
				blocking = false;
				titleBar.hideBackIcon();
			}
			String url = Config.baseUrl + "/v1/system/getAgreement";
			// The POST is sent through DataManager, and its response reaches AgreementCallback
			// asynchronously.
			Callback<String> agreementCallback = new AgreementCallback(this)
					.post().url(url)
					.params(new RequestParams(activity).build());
			DataManager.getInstance().request(agreementCallback);
		}
	}

	@Override
	public final void onClick(int which) {
		// Refuse navigates to the source's class unless the source is a ConfirmFragment, and
		// accept calls accept() only on a ConfirmFragment source; the remaining case of each
		// button falls through to goBack(), and any other id does nothing.
		if (refuseButton.getId() == which) {
			if (!(source instanceof ConfirmFragment)) {
				navigateTo(source.getClass());
				return;
			}
		} else if (acceptButton.getId() == which) {
			if (source instanceof ConfirmFragment) {
				ConfirmFragment confirmFragment = (ConfirmFragment) source;
				confirmFragment.accept();
				return;
			}
		} else {
			return;
		}
		goBack();
	}

	@Override
	protected final String getLayoutId() {
		return "R.layout.qg_fragment_webview";
	}
}
