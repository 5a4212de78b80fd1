/*
 * Tests the SDK's start from MainActivity: init against the server, the floating menu, the logo
 * and notice, and silent login with its agreement and real-name steps. Tests that must get past
 * the agreement without its screen call GameSession.acceptAgreement first. Server fields such as
 * productCode, bannedDevices and realNameDue are set before the start to select the case. Results
 * are read from QGManager, the DataManager cache, Config and the server's user records, with
 * waitFor polling for those that arrive later.
 */
package com.bralatia.lianlian.iqiyi;

import android.provider.Settings;
import android.webkit.WebView;

import com.fenrotec.QGManager;
import com.fenrotec.activity.LoginActivity;
import com.fenrotec.config.Config;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.fragment.AccountFragment;
import com.fenrotec.fragment.AgreementFragment;
import com.fenrotec.fragment.login.ConfirmFragment;
import com.fenrotec.internal.DataManager;
import com.fenrotec.internal.FloatHolder;
import com.fenrotec.internal.GameSession;
import com.fenrotec.internal.SdkBootstrap;
import com.fenrotec.util.CommonUtils;
import com.quickjoy.adplus.ADP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init and silent login, started from MainActivity against the server stand-in. */
public class SdkStartTest extends AppTestBase {

    @Test
    public void initBuildsTheMenuKeepsLogoAndNoticeThenLogsIn() throws Exception {
        QGUserInfo user = startLoggedIn();
        // The logged-in name must match the server's record for the same uid, and QGManager must
        // report that uid.
        assertEquals(server.user(user.getUserdata().getUid()).get("username").getAsString(),
                user.getUserdata().getUsername());
        assertEquals(user.getUserdata().getUid(), QGManager.getUID());
        // After init the floating menu holds four entries.
        assertEquals(4, FloatHolder.getInstance().floatView.menuView.getChildCount());
        assertEquals("1", Config.channelId);
        assertEquals("ad-1001", ADP.getInstance().appId);
        // The logo and notice are checked only after waitFor sees both ready, then the logo is
        // read from logoPath.
        waitFor(() -> SdkBootstrap.getInstance().logoReady && "Maintenance".equals(Config.noticeTitle));
        byte[] logo = Files.readAllBytes(new File(SdkBootstrap.getInstance().logoPath).toPath());
        // Bytes 1 to 3 of a PNG file spell "PNG", so this checks the saved logo is a PNG without
        // comparing its content.
        assertEquals("PNG", new String(logo, 1, 3, "US-ASCII"));
        assertEquals("Servers restart at 04:00.", Config.noticeContent);
    }

    @Test
    public void failedInitToastsAndStopsThere() {
        server.productCode = "another product";
        // The agreement is accepted first, so this test reaches login unless init itself fails.
        GameSession.acceptAgreement(RuntimeEnvironment.getApplication());
        startGame();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("unknown product", ShadowToast.getTextOfLatestToast());
        // After the failed init there is no floating view and no cached user.
        assertNull(FloatHolder.getInstance().floatView);
        assertNull(DataManager.getInstance().get("userInfo"));
    }

    @Test
    public void firstLoginWaitsForTheAcceptedAgreement() {
        startGame();
        waitFor(() -> FloatHolder.getInstance().floatView != null);
        LoginActivity login = next(game, LoginActivity.class);
        // Without an accepted agreement, the start opens LoginActivity on ConfirmFragment and logs
        // no one in.
        assertTrue(topPage(login) instanceof ConfirmFragment);
        assertNull(DataManager.getInstance().get("userInfo"));
        click(login, R.id.qg_open_agreement);
        AgreementFragment agreement = topPage(login);
        WebView text = login.findViewById(R.id.qg_webview);
        // The agreement text arrives later, so the test waits until the WebView has been given
        // data.
        waitFor(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("User agreement"));
        click(login, R.id.qg_accept_agreement);
        // Accepting finishes the login screen. Only after that do the stored acceptance, the
        // cached user and a server user for the uid appear.
        assertTrue(login.isFinishing());
        waitFor(() -> DataManager.getInstance().get("userInfo") != null);
        assertTrue(GameSession.agreementAccepted(login));
        assertTrue(server.user(QGManager.getUID()) != null);
        // The agreement page keeps the ConfirmFragment it was opened from as its source.
        assertTrue(agreement.source instanceof ConfirmFragment);
    }

    @Test
    public void refusingTheAgreementGoesBackWithoutLogin() {
        startGame();
        waitFor(() -> FloatHolder.getInstance().floatView != null);
        LoginActivity login = next(game, LoginActivity.class);
        click(login, R.id.qg_open_agreement_extra);
        AgreementFragment privacy = topPage(login);
        // The extra link opens an AgreementFragment of type 3 that shows Config.agreementHtml.
        assertEquals(3, privacy.type);
        assertEquals(Config.agreementHtml, shadowOf((WebView) privacy.rootView.findViewById(R.id.qg_webview))
                .getLastLoadDataWithBaseURL().data);
        // Back closes that page; the main agreement is then opened and refused.
        login.onBackPressed();
        idle();
        click(login, R.id.qg_open_agreement);
        AgreementFragment agreement = topPage(login);
        agreement.rootView.findViewById(R.id.qg_refuse_agreement).performClick();
        idle();
        // Refusing returns to ConfirmFragment, keeps the login screen open, and stores neither an
        // acceptance nor a user.
        assertTrue(topPage(login) instanceof ConfirmFragment);
        assertFalse(login.isFinishing());
        assertFalse(GameSession.agreementAccepted(login));
        assertNull(DataManager.getInstance().get("userInfo"));
    }

    @Test
    public void loginUsesTheSavedTokenElseTheDeviceId() {
        // The first login is made with device id device-a. The id is then changed, so the next
        // logins show which credential was used.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-a");
        String uid = startLoggedIn().getUserdata().getUid();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
        // The cached user is removed before each silentLogin, so each answer comes from a new
        // login.
        DataManager.getInstance().cache.remove("userInfo");
        Answer answer = new Answer();
        QGManager.silentLogin(game, answer);
        waitFor(() -> answer.result != null);
        // While authToken is saved, the same uid comes back even though the device id changed.
        assertEquals(uid, QGManager.getUID());
        // With authToken removed from the qg_sdk preferences, the next login's server user carries
        // device id device-b.
        game.getSharedPreferences("qg_sdk", 0).edit().remove("authToken").commit();
        DataManager.getInstance().cache.remove("userInfo");
        answer.result = null;
        QGManager.silentLogin(game, answer);
        waitFor(() -> answer.result != null);
        assertEquals("success", answer.result);
        assertEquals("device-b", server.user(QGManager.getUID()).get("deviceId").getAsString());
    }

    @Test
    public void failedLoginReachesTheGame() {
        GameSession.acceptAgreement(RuntimeEnvironment.getApplication());
        // The banned id is taken from the application context before the start, so it is this
        // device's id.
        server.bannedDevices.add(CommonUtils.getDeviceId(RuntimeEnvironment.getApplication()));
        startGame();
        waitFor(() -> FloatHolder.getInstance().floatView != null);
        Answer answer = new Answer();
        QGManager.silentLogin(game, answer);
        waitFor(() -> answer.result != null);
        // The server's refusal text reaches the game's callback as the result, and no user is
        // cached.
        assertEquals("this device may not log in", answer.result);
        assertNull(DataManager.getInstance().get("userInfo"));
    }

    @Test
    public void dueRealNameCheckShowsItsFormUntilAccepted() {
        server.realNameDue = true;
        startLoggedIn();
        LoginActivity login = next(game, LoginActivity.class);
        // A due real-name check opens LoginActivity on AccountFragment with the real-name form
        // showing.
        assertTrue(topPage(login) instanceof AccountFragment);
        assertTrue(login.findViewById(R.id.qg_realname_container).isShown());
        click(login, R.id.qg_realname_submit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Submitting with both fields empty gives this toast and leaves the screen open.
        assertEquals("Real name and ID card number are required", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        ((android.widget.EditText) login.findViewById(R.id.qg_realname_name)).setText("Li Lei");
        ((android.widget.EditText) login.findViewById(R.id.qg_realname_idcard)).setText("110101199001011234");
        // With both fields filled, the screen finishes and the server record's checkrealname
        // becomes 0.
        click(login, R.id.qg_realname_submit);
        waitFor(login::isFinishing);
        assertEquals(0, server.user(QGManager.getUID()).get("checkrealname").getAsInt());
    }
}
