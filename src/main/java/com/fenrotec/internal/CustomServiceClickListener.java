/*
 * Handles a tap on the floating window's customer-service item by branching on
 * QGConfig.getServiceState(). State 1 opens FloatActivity with the extra "jump" set to 1. State 2
 * builds the plugin bean by reflection, fills it with user and role data, and asks the plugin
 * singleton to show its screen. State 3 opens the configured service address with an ACTION_VIEW
 * intent. Any other state does nothing.
 */
package com.fenrotec.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenrotec.QGConfig;
import com.fenrotec.activity.FloatActivity;
import com.fenrotec.config.Config;
import com.fenrotec.entity.InitData;
import com.fenrotec.entity.QGRoleInfo;
import com.fenrotec.entity.QGUserInfo;

/**
 * 悬浮窗客服的监听器
 * 
 */
final class CustomServiceClickListener implements View.OnClickListener {
	/**
	 * Used only to start activities and as the context handed to the plugin; the FloatHolder
	 * passed to the constructor is not kept.
	 */
	private final Context context;

	CustomServiceClickListener(FloatHolder floatHolder, Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// 判断当前客服功能的类型
		if (QGConfig.getServiceState() == 1) { // 自带UI

			Intent intent = new Intent(context, FloatActivity.class);
			intent.putExtra("jump", 1);
			context.startActivity(intent);

		} else if (QGConfig.getServiceState() == 2) { // 三方UI
			UserState instance = UserState.getInstance();
			QGRoleInfo roleInfo = instance.roleInfo;

			// If no role has been reported yet, an empty QGRoleInfo is used, so the role setters
			// below are still called with whatever its getters return.
			if (roleInfo == null) {
				roleInfo = new QGRoleInfo();
			}
			Object bean;
			try {
				Class<?> customServiceBeanClass = Class
						.forName("com.qk.plugin.customservice.CustomServiceBean");
				bean = customServiceBeanClass.newInstance();

				Class<?> qkCustomServiceClass = Class
						.forName("com.qk.plugin.customservice.QKCustomService");

				QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().get("userInfo");
				// Uid and username are set only when a "userInfo" entry is cached; otherwise the
				// bean never receives them.
				if (userInfo != null) {
					SdkBootstrap.invokeReflective(bean, "setUid", false, userInfo
							.getUserdata().getUid());
					SdkBootstrap.invokeReflective(bean, "setUsername", false, userInfo
							.getUserdata().getUsername());
				}

				SdkBootstrap.invokeReflective(bean, "setProductCode", false, Config.productCode);

				SdkBootstrap.invokeReflective(bean, "setRoleBalance", false,
						roleInfo.getBalance());

				SdkBootstrap.invokeReflective(bean, "setRoleId", false,
						roleInfo.getRoleId());

				SdkBootstrap.invokeReflective(bean, "setRoleName", false,
						roleInfo.getRoleName());

				SdkBootstrap.invokeReflective(bean, "setRolePartyName", false,
						roleInfo.getPartyName());

				SdkBootstrap.invokeReflective(bean, "setRoleServerName", false,
						roleInfo.getServerName());

				SdkBootstrap.invokeReflective(bean, "setVipLevel", false, roleInfo.getVipLevel());

				// Passing true makes invokeReflective call getInstance with a null receiver, as a
				// static call.
				Object customService = SdkBootstrap.invokeReflective(qkCustomServiceClass,
						"getInstance", true);

				SdkBootstrap.invokeReflective(customService, "showCustomService", false,
						context, bean);

			} catch (Exception e) {
				// Only Class.forName, newInstance and the user getters can throw here, because
				// invokeReflective catches its own errors. A missing plugin class is printed, and
				// the tap then does nothing more.
				e.printStackTrace();
			}

		} else if (QGConfig.getServiceState() == 3) { // 打开客服链接

			// Reads the "initData" cache entry, which must be present. The service info is handed
			// to Uri.parse, so it has to be a full URI that some app can view.
			String qq = ((InitData) DataManager.getInstance().get("initData")).getProductconfig().getServiceinfo();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(qq));
			context.startActivity(intent);
		}
	}
}
