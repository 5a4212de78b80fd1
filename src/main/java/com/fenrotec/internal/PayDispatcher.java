/*
 * Receives the server's order response and launches the payment channel chosen by payType.
 * onSuccess parses payParams and orderNo from the response JSON. Depending on payType, it runs the
 * Alipay SDK on a new thread, opens a web-pay activity or the system browser for a result, hands
 * off to the WeChat plugin, or delegates to PayManager's web or scan pay methods. A payType that
 * matches no branch does nothing, and onFailed only shows the error message.
 */
package com.fenrotec.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.fenrotec.activity.AliWebPayActivity;
import com.fenrotec.net.Callback;
import com.fenrotec.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付跳转类
 */
public final class PayDispatcher extends Callback {

    private final Activity activity;
    private final int payType;
    private PayManager manager;

    public PayDispatcher(PayManager manager, int payType, Activity activity) {
        this.manager = manager;
        this.payType = payType;
        this.activity = activity;
    }

    /**
     * 开始跳转对应支付页面
     */
    @Override
    public final void onSuccess(Object data) {
        // Both keys must be present, even for types that ignore orderNo. A missing key throws
        // JSONException, which is caught below, so no payment screen opens. The cast requires data
        // to be a String.
        try {
            String payParams = new JSONObject((String) data).getString("payParams");
            String orderNo = new JSONObject((String) data).getString("orderNo");
            if (payType == 1) { //支付宝调起SDK支付
                // payV2 blocks, so AlipayTask must run off the UI thread; it posts its result back
                // through runOnUiThread.
                new Thread(new AlipayTask(manager, activity, payParams)).start();
            } else if (payType == 2) {//支付宝WebView支付
                Intent intent = new Intent(manager.activity, AliWebPayActivity.class);
                intent.putExtra("url", payParams);
                // Started from manager.activity rather than this.activity, so the result for
                // request code 21 is delivered to the manager's activity.
                manager.activity.startActivityForResult(intent, 21);
            } else if (payType == 7) {    //微信原生SDK支付
                WechatPayPlugin.getInstance().init(activity);
                WechatPayPlugin.getInstance().setCallResultActivity(activity).pay(payParams);
            } else if (payType == 88) {
                // Each WeChat web-pay type passes its own code through unchanged; for example,
                // type 130 reaches startWeChatWebPay as 130.
                manager.startWeChatWebPay(payParams, 88);
            } else if (payType == 130) {
                manager.startWeChatWebPay(payParams, 130);
            } else if (payType == 165) {
                manager.startWeChatWebPay(payParams, 165);
            } else if (payType == 166) {
                manager.startWeChatWebPay(payParams, 166);
            } else if (payType == 167) {
                manager.startWeChatWebPay(payParams, 167);
            } else if (payType == 176) {
                // 交给系统浏览器打开支付链接
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(payParams);
                    intent.setData(content_url);
                    // payParams is treated as a URL here and opened by whatever app handles
                    // ACTION_VIEW for it.
                    activity.startActivityForResult(intent, 77);
                } catch (Exception e) {
                    // With no handler installed, the method returns after the toast; any other
                    // exception is printed and nothing is launched.
                    if (e instanceof ActivityNotFoundException) {
                        Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
                        return;
                    }
                    e.printStackTrace();
                }
            } else if (payType == 178) {
                // The scan pay types are the only ones that use orderNo, passing it along with
                // their type code.
                manager.startScanPay(payParams, 178, orderNo);
            } else if (payType == 179) {
                manager.startScanPay(payParams, 179, orderNo);
            } else if (payType == 180) {
                manager.startScanPay(payParams, 180, orderNo);
            } else if (payType == 181) {
                manager.startScanPay(payParams, 181, orderNo);
            } else if (payType == 182) {
                manager.startWeChatWebPay(payParams, 182);
            } else if (payType == 183) {
                manager.startWeChatWebPay(payParams, 183);
            } else if (payType == 184) {
                manager.startWeChatWebPay(payParams, 184);
            } else if (payType == 193) {
                manager.startWeChatWebPay(payParams, 193);
            } else if (payType == 194) {
                manager.startWeChatWebPay(payParams, 194);
            } else if (payType == 199) {
                manager.startWeChatWebPay(payParams, 199);
            } else if (payType == 201) {
                manager.startWeChatWebPay(payParams, 201);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailed(String data) {
        CommonUtils.showMessage(activity, data);
    }

}
