package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the WeChat pay plugin (billing is not rebuilt here): it takes the pay params and
 * pays nothing.
 */
public class WechatPayPlugin {
    private static WechatPayPlugin instance;
    public String lastPayParams;
    public Activity resultActivity;

    public static WechatPayPlugin getInstance() {
        if (instance == null) {
            instance = new WechatPayPlugin();
        }
        return instance;
    }

    public void init(Activity activity) {
    }

    public WechatPayPlugin setCallResultActivity(Activity activity) {
        resultActivity = activity;
        return this;
    }

    public void pay(String payParams) {
        Log.i("WechatPayStandIn", "unpaid: " + payParams);
        lastPayParams = payParams;
    }
}
