/*
 * Keeps the product configuration from the init answer in a static field and answers feature
 * questions from it. init reads initData from DataManager, so it must run after the init request
 * has stored it; destroy drops the configuration again.
 */
package com.fenrotec;

import android.app.Activity;

import com.fenrotec.config.Config;
import com.fenrotec.entity.InitData;
import com.fenrotec.internal.DataManager;

/**
 * What the product's configuration from init switches on.
 */
public final class QGConfig {
	private static InitData.ProductConfig config;

	public static void init(Activity activity) {
		config = ((InitData) DataManager.getInstance().get("initData")).getProductconfig();
		Config.agreementTitle = config.getAgreementTitle();
		Config.agreementHtml = config.getAgreementHtml();
	}

	public static boolean isSupportAD() {
		// Before init or after destroy this is false, and only the exact string "1" turns ads on.
		return config != null && "1".equals(config.getUseAD());
	}

	public static String getAdAppId() {
		// Needs init first, because config is read without a null check.
		return config.getAdAppId();
	}

	/** 0 no customer service, 1 the SDK's own page, 2 the plugin, 3 a link. */
	public static int getServiceState() {
		return config == null ? 0 : config.getServiceState();
	}

	public static boolean isSupportCustomService() {
		return getServiceState() != 0;
	}

	public static void destroy() {
		config = null;
	}
}
