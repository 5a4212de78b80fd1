package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's pay call (billing is not rebuilt here). It answers unpaid: the person
 * cancels (6001), unless a test's own call sets another status with {@link #answerWith}.
 */
public class PayTask {
    private static String status = "6001";
    public static String lastOrder;

    public PayTask(Activity activity) {
    }

    public static void answerWith(String resultStatus) {
        status = resultStatus;
    }

    /**
     * Returns at once and ignores showLoading, while Alipay's real payV2 blocks while the person
     * pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
