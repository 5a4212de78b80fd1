/*
 * Builds the cashier from the state QGManager.pay left in PayManager and from the pay types in the
 * stored init answer, one button per type. A tap sends an order request with that type's id, the
 * user id, the order and the role. PayDispatcher, given the manager, the type and this activity,
 * handles the answer. Any activity result ends the cashier, whatever its code.
 */
package com.fenrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotec.QGManager;
import com.fenrotec.config.Config;
import com.fenrotec.entity.InitData;
import com.fenrotec.entity.QGOrderInfo;
import com.fenrotec.entity.QGRoleInfo;
import com.fenrotec.internal.DataManager;
import com.fenrotec.internal.PayDispatcher;
import com.fenrotec.internal.PayManager;
import com.fenrotec.net.RequestParams;
import com.fenrotec.util.UiUtils;
import com.fenrotec.view.QGProgressBar;

/**
 * The cashier: the order and the pay types that init enables. The chosen type's order goes to
 * the server and its answer to PayDispatcher; whatever the pay screen answers closes the cashier.
 */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UiUtils.getResourceId(this, "R.layout.qg_activity_pay"));
		PayManager manager = PayManager.getInstance();
		// Registers this activity so that code holding only the PayManager can reach the live
		// cashier.
		manager.activity = this;
		((TextView) findViewById(UiUtils.getResourceId(this, "R.id.qg_pay_subject")))
				.setText(manager.orderInfo.getOrderSubject());
		((TextView) findViewById(UiUtils.getResourceId(this, "R.id.qg_pay_amount")))
				.setText(manager.orderInfo.getAmount());
		LinearLayout payTypes = findViewById(UiUtils.getResourceId(this, "R.id.qg_pay_types"));
		// Needs init to have finished: a missing initData or pay-type list fails here before any
		// button exists.
		InitData initData = (InitData) DataManager.getInstance().get("initData");
		for (final InitData.PayType payType : initData.getProductconfig().getPayTypes()) {
			Button button = new Button(this);
			button.setText(payType.getName());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// payType is final, so each listener keeps the id of its own button's type.
					order(payType.getId());
				}
			});
			payTypes.addView(button);
		}
	}

	private void order(int payType) {
		PayManager manager = PayManager.getInstance();
		QGOrderInfo order = manager.orderInfo;
		QGRoleInfo role = manager.roleInfo;
		// uid is "" when nobody has logged in, since getUID returns that instead of null.
		String body = new RequestParams(this).put("uid", QGManager.getUID()).put("payType", payType)
				.put("amount", order.getAmount()).put("count", order.getCount())
				.put("productOrderId", order.getProductOrderId()).put("orderSubject", order.getOrderSubject())
				.put("extrasParams", order.getExtrasParams()).put("payParam", order.getPayParam())
				.put("roleId", role.getRoleId()).put("roleName", role.getRoleName())
				.put("serverName", role.getServerName()).build();
		QGProgressBar.show(this);
		DataManager.getInstance().request(new PayDispatcher(manager, payType, this).body(body).build()
				.url(Config.baseUrl + "/v1/pay/order"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes for every request and result code, including a cancel, so the user returns to
		// the game either way.
		finish();
	}
}
