/*
 * Connects the host activity to the QGManager SDK. The constructor initializes it, and a silent
 * login runs only after initialization succeeds. pay unpacks an encrypted JSON string into role
 * and order objects and hands them to QGManager.pay. The init and login outcomes are only logged,
 * and pay's callback ignores both outcomes.
 */
package com.bralatia.lianlian.iqiyi;

import android.util.Log;

import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.entity.QGOrderInfo;
import com.fenrotec.entity.QGRoleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickManager {
    private MainActivity hostActivity;
    public QuickManager(MainActivity _hostActivity){
        hostActivity = _hostActivity;
        // 初始化SDK
        QGManager.init(hostActivity, "YOUR_QUICK_PRODUCT_CODE", new QGCallBack() {
            @Override
            public void onSuccess() {
                Log.d("quickSDK","初始化成功");
                // Chaining the login inside onSuccess ensures it starts only after init has
                // finished.
                silentLogin();
            }

            @Override
            public void onFailed(String e) {
                Log.d("quickSDK","初始化失败");
            }
        });
    }

    /**
     * 静默登陆
     */
    private void silentLogin() {
        QGManager.silentLogin(hostActivity, new QGCallBack() {
            @Override
            public void onSuccess() {
                Log.d("quickSDK","静默登录成功");
            }

            @Override
            public void onFailed(String e) {
                Log.d("quickSDK","静默登录失败");
            }
        });
    }

    /**
     * 执行充值逻辑
     */
    public void pay(String _data) throws Exception {
        // _data must be a JSON object with fields token_info and token_key; getString throws
        // JSONException if either is missing, and pay passes that exception to its caller.
        JSONObject jsonData = new JSONObject(_data);

        String token_info = jsonData.getString("token_info");
        String token_key = jsonData.getString("token_key");

        // token_key goes through EncryptUtil.rsaDecrypt, and that output becomes the second
        // argument to EncryptUtil.aesDecrypt along with token_info; the result must parse as JSON
        // array text.
        String rsaDecrypt = EncryptUtil.rsaDecrypt(token_key);
        String data = EncryptUtil.aesDecrypt(token_info,rsaDecrypt);

        final QGOrderInfo qgOrderInfo = new QGOrderInfo();
        QGRoleInfo qgRoleInfo = new QGRoleInfo();
        JSONArray dataArr = new JSONArray(data);

        // The array is positional and needs at least 11 entries, from index 0 (role id) to index
        // 10 (product order id); a shorter array makes get throw JSONException. Each entry is
        // turned into a string, so the number 6 becomes "6".
        String roleID = dataArr.get(0).toString();
        String roleLevel = dataArr.get(1).toString();
        String roleName = dataArr.get(2).toString();
        String serverName = dataArr.get(3).toString();
        String vipLevel = dataArr.get(4).toString();
        String amount = dataArr.get(5).toString();
        String amountNum = dataArr.get(6).toString();
        String extrasMsg = dataArr.get(7).toString();
        String payParam = dataArr.get(8).toString();
        String orderSubject = dataArr.get(9).toString();
        String productOrderId = dataArr.get(10).toString();

        qgRoleInfo.setRoleId(roleID);
        qgRoleInfo.setRoleName(roleName);
        qgRoleInfo.setRoleLevel(roleLevel);
        qgRoleInfo.setServerName(serverName);
        qgRoleInfo.setVipLevel(vipLevel);

        qgOrderInfo.setAmount(amount);
        // The count entry must be decimal integer text, for example "3" gives 3; anything else
        // throws NumberFormatException out of pay.
        qgOrderInfo.setCount(Integer.valueOf(amountNum));
        qgOrderInfo.setExtrasParams(extrasMsg);
        qgOrderInfo.setPayParam(payParam);
        qgOrderInfo.setOrderSubject(orderSubject);
        qgOrderInfo.setProductOrderId(productOrderId);

        QGManager.pay(hostActivity, qgRoleInfo, qgOrderInfo, new QGCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String e) {
            }
        });
    }

}
