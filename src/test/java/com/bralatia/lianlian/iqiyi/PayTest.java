/*
 * Tests payment from the game's pay call through the cashier screen to each pay channel. token()
 * builds the pay argument the way the game does: the order under AES, the AES key under the RSA
 * public key rebuilt from EncryptUtil's private key. The app's decryption must therefore recover
 * ORDER. cashier() sends that token and returns the PayActivity it starts; choose() clicks a pay
 * type by position and waits for its progress dialog to close. Checks then read the server's
 * orders and each channel's screen or SDK object.
 */
package com.bralatia.lianlian.iqiyi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrotec.activity.AliWebPayActivity;
import com.fenrotec.activity.PayActivity;
import com.fenrotec.activity.ScanPayActivity;
import com.fenrotec.activity.WeChatWebPayActivity;
import com.fenrotec.internal.DataManager;
import com.fenrotec.internal.PayManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the game's encrypted order through the cashier to each kind of pay channel. */
public class PayTest extends AppTestBase {
    /**
     * The eleven order fields in array order. The tests show index 2 becomes the role name, 5 the
     * amount, 9 the subject and 10 the product order id. A copy cut to ten fields is rejected with
     * a JSONException.
     */
    private static final Object[] ORDER = {"r1", "12", "Hero", "S1", "3", "6.00", "1", "extra", "param",
            "60 gems", "P-1"};

    /** The game's token: the order under an AES key, the key under the app's public key. */
    private static String token(Object[] order) throws Exception {
        // The private key is read by reflection. Its public half is rebuilt from the modulus and
        // public exponent, which a CRT private key carries.
        Field privateKey = EncryptUtil.class.getDeclaredField("PRIVATE_KEY");
        privateKey.setAccessible(true);
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode((String) privateKey.get(null), Base64.DEFAULT)));
        Cipher keyCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        keyCipher.init(Cipher.ENCRYPT_MODE, rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        // AES needs a key of exactly 16, 24 or 32 bytes; this ASCII string is 16 bytes, so it
        // forms an AES-128 key.
        String aesKey = "k3y-for-0rder-16";
        // The JSON array text of the order is what gets encrypted, with ECB and PKCS5 padding,
        // which the app's decryption has to accept for the cashier to open.
        Cipher orderCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        orderCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES"));
        // token_info holds the encrypted order and token_key the encrypted AES key, both Base64
        // without line breaks.
        return new JSONObject()
                .put("token_info", Base64.encodeToString(orderCipher.doFinal(
                        new JSONArray(Arrays.asList(order)).toString().getBytes("UTF-8")), Base64.NO_WRAP))
                .put("token_key", Base64.encodeToString(keyCipher.doFinal(aesKey.getBytes("UTF-8")), Base64.NO_WRAP))
                .toString();
    }

    private PayActivity cashier() throws Exception {
        // The token goes in through the same "pay" interface the game uses, and the cashier must
        // be the next activity started from the game.
        launcher.callFromGame("pay", token(ORDER));
        return next(game, PayActivity.class);
    }

    /** Chooses a pay type in the cashier and waits for the server's order to be dispatched. */
    private void choose(PayActivity cashier, int index) {
        ((LinearLayout) cashier.findViewById(R.id.qg_pay_types)).getChildAt(index).performClick();
        // The dialog is captured right after the click, so the wait is on this click's progress
        // dialog and not on a later one.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void payOpensTheCashierWithTheDecryptedOrder() throws Exception {
        startLoggedIn();
        PayActivity cashier = cashier();
        assertEquals("60 gems", ((TextView) cashier.findViewById(R.id.qg_pay_subject)).getText().toString());
        assertEquals("6.00", ((TextView) cashier.findViewById(R.id.qg_pay_amount)).getText().toString());
        // Six pay types are listed. The tests use them as: 0 PayTask, 1 and 3 the two web screens,
        // 2 the plugin, 4 the browser, and 5 the scan page.
        assertEquals(6, ((LinearLayout) cashier.findViewById(R.id.qg_pay_types)).getChildCount());
        // The decrypted order and role are held on the PayManager singleton.
        assertEquals("P-1", PayManager.getInstance().orderInfo.getProductOrderId());
        assertEquals("Hero", PayManager.getInstance().roleInfo.getRoleName());
    }

    @Test
    public void alipayAnswersReachTheCallback() throws Exception {
        startLoggedIn();
        // Each row holds the code PayTask answers with, the text the callback must get, and the
        // toast to expect. A toast is checked only where the third entry is not null.
        String[][] cases = {{"6001", "Payment cancelled", null}, {"9000", "success", null},
                {"4000", "Payment failed", "Payment failed"}};
        for (String[] c : cases) {
            PayTask.answerWith(c[0]);
            PayActivity cashier = cashier();
            Answer answer = new Answer();
            // The callback is set after the cashier opens and before the click, so each case
            // reports to a fresh Answer.
            PayManager.getInstance().callback = answer;
            choose(cashier, 0);
            waitFor(() -> answer.result != null);
            assertEquals(c[1], answer.result);
            // Every outcome, including cancel and failure, finishes the cashier.
            assertTrue(cashier.isFinishing());
            if (c[2] != null) {
                assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            }
        }
        // Three cases create three server orders. The last PayTask order string starts with order
        // number QG100003 and the amount 6.00.
        assertTrue(PayTask.lastOrder.startsWith("out_trade_no=QG100003&total_amount=6.00"));
        // orders.get(2) is the third order, the one answered with the failure code, and it is not
        // marked paid.
        assertFalse(server.orders.get(2).get("paid").getAsBoolean());
    }

    @Test
    public void webPayScreensLoadThePayUrlAndTheirAnswerClosesTheCashier() throws Exception {
        startLoggedIn();
        Class<?>[] screens = {AliWebPayActivity.class, WeChatWebPayActivity.class};
        // Cashier items 1 and 3 open these two screens, in the same order as screens.
        int[] items = {1, 3};
        for (int i = 0; i < 2; i++) {
            PayActivity cashier = cashier();
            choose(cashier, items[i]);
            Activity web = next(cashier, screens[i].asSubclass(Activity.class));
            String url = web.getIntent().getStringExtra("url");
            // The screen gets its URL from the url extra, under the server's /payH5/pay/ path. Its
            // WebView, the first child of the content view, loads exactly that URL.
            assertTrue(url.startsWith(server.url() + "/payH5/pay/"));
            WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
            // Any result from the web screen, even RESULT_CANCELED with no data, finishes the
            // cashier.
            shadowOf(cashier).receiveResult(web.getIntent(), Activity.RESULT_CANCELED, null);
            assertTrue(cashier.isFinishing());
        }
    }

    @Test
    public void scanPayShowsTheQrCodeAmountAndOrder() throws Exception {
        startLoggedIn();
        PayActivity cashier = cashier();
        choose(cashier, 5);
        ScanPayActivity scan = next(cashier, ScanPayActivity.class);
        assertEquals("6.00", ((TextView) scan.findViewById(R.id.qg_scan_amount)).getText().toString());
        String orderNo = ((TextView) scan.findViewById(R.id.qg_scan_order_no)).getText().toString();
        // Only one server order exists in this test, so orders.get(0) is this purchase.
        assertEquals(server.orders.get(0).get("orderNo").getAsString(), orderNo);
        Bitmap code = ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.qg_scan_code)).getDrawable()).getBitmap();
        // The code is read back from the bitmap's pixels with ZXing, proving the image encodes the
        // pay URL for this order number.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("weixin://wxpay/bizpayurl?pr=" + orderNo, text);
    }

    @Test
    public void weChatPluginAndBrowserGetTheOrder() throws Exception {
        startLoggedIn();
        PayActivity cashier = cashier();
        // Item 2 passes pay params containing the order number to WechatPayPlugin, with the
        // cashier as the result activity. Item 4 then makes a second server order and opens it in
        // a browser.
        choose(cashier, 2);
        assertTrue(WechatPayPlugin.getInstance().lastPayParams.contains(server.orders.get(0).get("orderNo").getAsString()));
        assertEquals(cashier, WechatPayPlugin.getInstance().resultActivity);
        choose(cashier, 4);
        Intent browser = shadowOf(cashier).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser URL ends with the fixed segment 176, then the order number of that second
        // order, orders.get(1).
        assertTrue(browser.getDataString().endsWith("/payH5/pay/176/" + server.orders.get(1).get("orderNo").getAsString()));
    }

    @Test
    public void refusedOrderIsShownAndTheCashierStays() throws Exception {
        // The test starts without logging in. Waiting for initData means the pay click meets an
        // initialised SDK with no user.
        startGame();
        waitFor(() -> DataManager.getInstance().get("initData") != null);
        PayActivity cashier = cashier();
        choose(cashier, 0);
        assertEquals("please log in again", ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isFinishing());
        // The refused order is not stored on the server, and the cashier stays open.
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void badTokensOpenNoCashier() throws Exception {
        startLoggedIn();
        // Three bad inputs are sent: ciphertext that does not decrypt, a valid token with only ten
        // order fields, and an object with no token fields. None starts an activity, each logs one
        // entry under the "pay" tag, and the second entry carries a JSONException.
        launcher.callFromGame("pay", new JSONObject().put("token_info", "AAAA").put("token_key", "AAAA").toString());
        launcher.callFromGame("pay", token(Arrays.copyOf(ORDER, 10)));
        launcher.callFromGame("pay", "{}");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(3, ShadowLog.getLogsForTag("pay").size());
        assertTrue(ShadowLog.getLogsForTag("pay").get(1).throwable instanceof org.json.JSONException);
    }
}
