package com.fenrotec.internal;

import android.app.Activity;

import com.fenrotec.config.Config;

final class CustomServiceThread extends Thread {

	private SdkBootstrap bootstrap;
	private final Activity activity;
	
	CustomServiceThread(SdkBootstrap bootstrap, Activity activity) {
		this.bootstrap = bootstrap;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		try {
			Class<?> CustomServiceBeanClass = Class
					.forName("com.qk.plugin.customservice.CustomServiceBean");
			Object bean = CustomServiceBeanClass.newInstance();

			String method_setProductCode = "setProductCode";
			SdkBootstrap.invokeReflective(bean, method_setProductCode, false,
					Config.productCode);

			Class<?> qkCustomServiceClass = Class
					.forName("com.qk.plugin.customservice.QKCustomService");
			Object OBJECT_2 = SdkBootstrap.invokeReflective(qkCustomServiceClass,
					"getInstance", true);
			SdkBootstrap.invokeReflective(OBJECT_2, "launch", false,
					activity, bean);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
