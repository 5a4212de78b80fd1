/*
 * Hides the shared QGProgressBar each time a page in its WebView finishes loading, so a dialog
 * shown before loading goes away.
 */
package com.fenrotec.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrotec.view.QGProgressBar;

/**
 * The gift centre page's client: the wait dialog goes once the page has loaded.
 */
final class AgreementWebViewClient extends WebViewClient {

	AgreementWebViewClient(AgreementFragment fragment) {
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		QGProgressBar.hide();
	}
}
