package com.quickjoy.adplus;

import android.app.Activity;

/** Stand-in for the ad SDK (ads are not rebuilt here): it keeps the app id it was started with. */
public class ADP {
    private static ADP instance;
    public String appId;

    public static ADP getInstance() {
        if (instance == null) {
            instance = new ADP();
        }
        return instance;
    }

    public void init(Activity activity, String appId) {
        this.appId = appId;
    }

    public void exit() {
        appId = null;
    }
}
