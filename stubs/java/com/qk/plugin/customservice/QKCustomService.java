package com.qk.plugin.customservice;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the customer-service plugin (a third-party service, not rebuilt here). It keeps
 * the bean it was launched with and the one whose service screen it was asked to show.
 */
public class QKCustomService {
    private static QKCustomService instance;
    public CustomServiceBean launched;
    public CustomServiceBean shown;

    public static QKCustomService getInstance() {
        if (instance == null) {
            instance = new QKCustomService();
        }
        return instance;
    }

    public void launch(Activity activity, CustomServiceBean bean) {
        launched = bean;
    }

    public void showCustomService(Activity activity, CustomServiceBean bean) {
        Log.i("CustomServiceStandIn", "service screen for uid " + bean.uid);
        shown = bean;
    }

    public void onDestroy(Activity activity) {
        launched = null;
        shown = null;
    }
}
