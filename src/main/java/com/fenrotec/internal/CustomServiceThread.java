/*
 * Starts the customer-service plugin off the main thread. It builds the plugin bean by reflection,
 * sets only the product code, and calls launch on the plugin singleton with the activity.
 * InitCallback starts this thread when the service state is 2 and the feature is supported.
 */
package com.fenrotec.internal;

import android.app.Activity;

import com.fenrotec.config.Config;

final class CustomServiceThread extends Thread {

	/**
	 * Stored but not read by run.
	 */
	private SdkBootstrap bootstrap;
	private final Activity activity;
	
	CustomServiceThread(SdkBootstrap bootstrap, Activity activity) {
		this.bootstrap = bootstrap;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		try {
			Class<?> customServiceBeanClass = Class
					.forName("com.qk.plugin.customservice.CustomServiceBean");
			Object bean = customServiceBeanClass.newInstance();

			SdkBootstrap.invokeReflective(bean, "setProductCode", false,
					Config.productCode);

			Class<?> qkCustomServiceClass = Class
					.forName("com.qk.plugin.customservice.QKCustomService");
			Object customService = SdkBootstrap.invokeReflective(qkCustomServiceClass,
					"getInstance", true);
			SdkBootstrap.invokeReflective(customService, "launch", false,
					activity, bean);

		} catch (Exception e) {
			// A missing plugin class or a failing constructor ends the thread after printing the
			// stack trace.
			e.printStackTrace();
		}
	}

}
