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
			SdkBootstrap.getInstance();
			Context activity = context;

			UserState instance = UserState.getInstance();
			QGRoleInfo roleInfo = instance.roleInfo;

			if (roleInfo == null) {
				roleInfo = new QGRoleInfo();
			}
			Object bean;
			try {
				Class<?> CustomServiceBeanClass = Class
						.forName("com.qk.plugin.customservice.CustomServiceBean");
				bean = CustomServiceBeanClass.newInstance();

				Class<?> qkCustomServiceClass = Class
						.forName("com.qk.plugin.customservice.QKCustomService");

				QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().get("userInfo");
				if (userInfo != null) {
					String method_setUid = "setUid";
					SdkBootstrap.invokeReflective(bean, method_setUid, false, userInfo
							.getUserdata().getUid());
					String method_setUsername = "setUsername";
					SdkBootstrap.invokeReflective(bean, method_setUsername, false, userInfo
							.getUserdata().getUsername());
				}

				String method_setProductCode = "setProductCode";
				SdkBootstrap.invokeReflective(bean, method_setProductCode, false, Config.productCode);

				String method_setRoleBalance = "setRoleBalance";
				SdkBootstrap.invokeReflective(bean, method_setRoleBalance, false,
						roleInfo.getBalance());

				String method_setRoleId = "setRoleId";
				SdkBootstrap.invokeReflective(bean, method_setRoleId, false,
						roleInfo.getRoleId());

				String method_setRoleName = "setRoleName";
				SdkBootstrap.invokeReflective(bean, method_setRoleName, false,
						roleInfo.getRoleName());

				String method_setRolePartyName = "setRolePartyName";
				SdkBootstrap.invokeReflective(bean, method_setRolePartyName, false,
						roleInfo.getPartyName());

				String method_setRoleServerName = "setRoleServerName";
				SdkBootstrap.invokeReflective(bean, method_setRoleServerName, false,
						roleInfo.getServerName());

				String method_setVipLevel = "setVipLevel";
				SdkBootstrap.invokeReflective(bean, method_setVipLevel, false, roleInfo.getVipLevel());

				String getInstance = "getInstance";
				Object OBJECT_2 = SdkBootstrap.invokeReflective(qkCustomServiceClass,
						getInstance, true);

				String method_launch = "showCustomService";
				SdkBootstrap.invokeReflective(OBJECT_2, method_launch, false,
						activity, bean);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (QGConfig.getServiceState() == 3) { // 打开客服链接

			String qq = ((InitData) DataManager.getInstance().get("initData")).getProductconfig().getServiceinfo();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(qq));
			context.startActivity(intent);
		}
	}
}
