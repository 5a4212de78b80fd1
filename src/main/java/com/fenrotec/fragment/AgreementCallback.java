/*
 * Handles the agreement request for AgreementFragment by reading the "agreement" field of the JSON
 * response as HTML and rendering it in the fragment's WebView.
 */
package com.fenrotec.fragment;

import com.fenrotec.net.Callback;

import org.json.JSONException;
import org.json.JSONObject;

final class AgreementCallback extends Callback {
	private AgreementFragment fragment;

	AgreementCallback(AgreementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSuccess(Object result) {
		String json = (String) result;

		try {
			// Malformed JSON or a missing "agreement" key throws JSONException, and the WebView is
			// left unchanged.
			JSONObject jsonObject = new JSONObject(json);
			String text = jsonObject.getString("agreement");
			fragment.webView.loadDataWithBaseURL("", text, "text/html", "utf-8", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(String msg) {
	}
}
