/*
 * Collects request fields and builds a form body. The data part holds the encoded JSON of the
 * fields, and the sign part is computed over the same map with signKey. Callers chain put calls,
 * adjust the public flags, then call build.
 */
package com.fenrotec.net;

import android.content.Context;
import android.util.Base64;

import com.fenrotec.config.Config;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.internal.DataManager;
import com.fenrotec.util.CommonUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class RequestParams {

    private Context context;
    private HashMap<String, Object> params = new HashMap<>();
    public boolean addCommonParams = true;
    public String signKey = "";
    public int encryptType = 2;

    public RequestParams(Context context) {
        this.context = context;
    }

    public final RequestParams put(String k, Object v) {
        params.put(k, v);
        return this;
    }

    public final String build() {
        String data = null;
        if (addCommonParams) {
            // Common fields overwrite any caller value under the same key, except authToken, which
            // is kept if already put.
            params.put("sdkVersion", 122);
            params.put("gameVersion", Config.versionCode);
            params.put("deviceId", CommonUtils.getDeviceId(context));
            params.put("platform", 1);
            params.put("productCode", Config.productCode);
            params.put("channelCode", Config.channelId);
            long time = System.currentTimeMillis();
            QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().get("userInfo");
            if (!params.containsKey("authToken")) {
                // Without a stored user, the token is the hash of the same time value that is also
                // sent as time.
                String authToken = userInfo != null ? userInfo.getAuthtoken() : CommonUtils.hash(time + "");
                params.put("authToken", authToken);
            }
            params.put("time", time);
        }
        JSONObject json = new JSONObject();
        try {
            for (String k : params.keySet()) {
                json.put(k, params.get(k));
            }
            if (encryptType == 1) {//1base64加密  2 自定义加密
                data = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
            } else {
                data = CommonUtils.encrypt(json.toString(), signKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encoding throws, data stays null and the body reads data=null. build also mutates
        // params, so a second call refreshes time.
        return "data=" + data + "&sign=" + CommonUtils.sign(params, signKey);
    }

}
