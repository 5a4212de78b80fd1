/*
 * Runs an Alipay SDK payment on a worker thread and maps the returned status code to a result task
 * posted to the UI thread. PayDispatcher starts it in a new Thread because payV2 blocks until the
 * Alipay flow returns. Each result task receives this object and reaches the shared PayManager's
 * activity through the manager field.
 */
package com.fenrotec.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

final class AlipayTask implements Runnable {

    private final Activity activity;
    private final String payParams;
    /**
     * Package-visible so the result tasks can reach manager.activity to load strings and finish
     * it.
     */
    final PayManager manager;

    AlipayTask(PayManager manager, Activity activity, String payParams) {
        this.manager = manager;
        this.activity = activity;
        this.payParams = payParams;
    }

    @Override
    public final void run() {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(payParams, true);
        // Starts empty, so a result map without a resultStatus key falls through to the final
        // other-failure branch.
        String resultStatus = "";
        for (String key : result.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = result.get(key);
                Log.e("resultStatus", "resultStatus" + resultStatus);
            } else if (TextUtils.equals(key, "result")) {
            } else if (TextUtils.equals(key, "memo")) {
            }
        }
        // On success the activity is not finished here, because AlipaySuccessTask finishes it
        // after notifying the callback; every other branch finishes manager.activity right after
        // posting its task.
        if (TextUtils.equals(resultStatus, "9000")) {
            //支付成功
            activity.runOnUiThread(new AlipaySuccessTask(this));
        } else if (TextUtils.equals(resultStatus, "6001")) {
            //用户中途取消
            activity.runOnUiThread(new AlipayCancelTask(this));
            manager.activity.finish();
        } else if (TextUtils.equals(resultStatus, "6002")) {
            //网络连接出错
            activity.runOnUiThread(new PayNetErrorTask(this));
            manager.activity.finish();
        } else if (TextUtils.equals(resultStatus, "6004")) {
            // 支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
            activity.runOnUiThread(new PayUnknownTask(this));
            manager.activity.finish();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 正在处理中
            activity.runOnUiThread(new PayProcessingTask(this));
            manager.activity.finish();
        } else if (TextUtils.equals(resultStatus, "4000")) {
            // 订单支付失败
            activity.runOnUiThread(new PayOrderFailTask(this));
            manager.activity.finish();
        } else if (TextUtils.equals(resultStatus, "5000")) {
            // 重复请求
            activity.runOnUiThread(new PayDuplicateTask(this));
            manager.activity.finish();
        } else {
            // 其他原因
            activity.runOnUiThread(new PayOtherFailTask(this));
            manager.activity.finish();
        }
    }

}
