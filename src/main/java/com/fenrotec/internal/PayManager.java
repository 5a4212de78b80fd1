/*
 * A singleton holding the activity, callback, order and role for one payment. It starts the
 * web-pay or scan-pay screen for a result, using request codes 22 and 23. activity must be set
 * before either start method is called.
 */
package com.fenrotec.internal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenrotec.activity.ScanPayActivity;
import com.fenrotec.activity.WeChatWebPayActivity;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.entity.QGOrderInfo;
import com.fenrotec.entity.QGRoleInfo;

public final class PayManager {
	public Activity activity;
	public QGCallBack callback = null;
	public QGOrderInfo orderInfo = null;
	public QGRoleInfo roleInfo = null;
	
	public static PayManager instance;
    
    public static PayManager getInstance() {
    	if (instance == null) {
    		instance = new PayManager();
    	}
		return instance;
	}

	public final void startWeChatWebPay(String url, int payType) {
		Intent intent = new Intent(activity, WeChatWebPayActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("payType", payType);
		Log.e("quickgame", "WeChatWebPayActivity-Oncreat: " + url);
		// The result comes back to activity's onActivityResult with request code 22.
		activity.startActivityForResult(intent, 22);
	}

	/**
	 * orderInfo must be set, because the amount is taken from it. payType is sent here as a
	 * string, while startWeChatWebPay sends it as an int.
	 */
	public final void startScanPay(String url, int payType, String orderNo) {
		Intent intent = new Intent(activity, ScanPayActivity.class);
		intent.putExtra("codeUrl", url);
		intent.putExtra("amount", orderInfo.getAmount());
		intent.putExtra("payType", String.valueOf(payType));
		intent.putExtra("orderNo", orderNo);
		activity.startActivityForResult(intent, 23);
	}
}
