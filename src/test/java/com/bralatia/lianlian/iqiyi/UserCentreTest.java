/*
 * Tests the user centre opened by the first floating-menu entry: phone binding with a sent code, a
 * phone already on record, and logout. openCentre() clicks that entry and returns the
 * FloatActivity started from the game. sendCode() opens the bind page, types the phone and asks
 * for a code. Every test starts logged in first. server.codes records each code sent per phone,
 * which lets a test type the right one.
 */
package com.bralatia.lianlian.iqiyi;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotec.QGManager;
import com.fenrotec.activity.FloatActivity;
import com.fenrotec.config.Config;
import com.fenrotec.entity.QGUserExtraInfo;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.floatview.FloatView;
import com.fenrotec.fragment.PhoneBindFragment;
import com.fenrotec.internal.DataManager;
import com.fenrotec.internal.FloatHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre opened from the floating menu. */
public class UserCentreTest extends AppTestBase {
    private static final String PHONE = "13800000000";

    private FloatActivity openCentre() {
        FloatView floatView = FloatHolder.getInstance().floatView;
        floatView.menuView.getChildAt(0).performClick();
        return next(game, FloatActivity.class);
    }

    private PhoneBindFragment sendCode(FloatActivity centre, String phone) {
        click(centre, R.id.qg_bind_phone);
        // The fragment is taken right after the bind click and before the send, so it is the bind
        // page.
        PhoneBindFragment bind = topPage(centre);
        ((EditText) centre.findViewById(R.id.qg_phone)).setText(phone);
        click(centre, R.id.qg_send_code);
        return bind;
    }

    @Test
    public void phoneBindsWithTheSentCodeThenLogsInWithIt() {
        QGUserInfo user = startLoggedIn();
        String firstToken = user.getAuthtoken();
        FloatActivity centre = openCentre();
        assertEquals(user.getUserdata().getUsername(),
                ((TextView) centre.findViewById(R.id.qg_account_name)).getText().toString());
        assertEquals(user.getUserdata().getUid(), ((TextView) centre.findViewById(R.id.qg_account_uid)).getText().toString());
        PhoneBindFragment bind = sendCode(centre, PHONE);
        Button send = bind.sendCodeButton;
        // The countdown starts at 60 seconds, and the button stops taking clicks while it runs.
        waitFor(() -> "Resend in 60 s".equals(send.getText().toString()));
        assertFalse(send.isClickable());
        // Three virtual seconds on the main looper bring the countdown to 57, or 56 depending on
        // where the first tick falls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(send.getText().toString().matches("Resend in 5[67] s"));
        EditText code = centre.findViewById(R.id.qg_code);
        code.setText("wrong");
        click(centre, R.id.qg_bind);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong code is refused with this toast.
        assertEquals("Binding failed: wrong code", ShadowToast.getTextOfLatestToast());
        code.setText(server.codes.get(PHONE));
        // The code the server recorded for the phone binds it and closes the centre.
        click(centre, R.id.qg_bind);
        waitFor(() -> "Phone bound".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(centre.isFinishing());
        // The current user object is captured so the wait can tell when a newer user and the extra
        // info have been stored after binding.
        Object bound = DataManager.getInstance().get("userInfo");
        waitFor(() -> DataManager.getInstance().get("userExtraInfo") != null
                && DataManager.getInstance().get("userInfo") != bound);
        assertEquals(PHONE, ((QGUserExtraInfo) DataManager.getInstance().get("userExtraInfo")).getPhone());
        String token = server.user(QGManager.getUID()).get("authtoken").getAsString();
        // The new server token differs from the first one and must also be in the cache and in the
        // qg_sdk preferences.
        assertNotEquals(firstToken, token);
        assertEquals(token, ((QGUserInfo) DataManager.getInstance().get("userInfo")).getAuthtoken());
        assertEquals(token, game.getSharedPreferences("qg_sdk", 0).getString("authToken", null));
    }

    @Test
    public void codeForAPhoneBoundElsewhereIsRefused() {
        QGUserInfo user = startLoggedIn();
        // Setting the phone on the server record before the request makes the code request fail
        // with a toast. The button stays clickable and no code is stored.
        server.user(user.getUserdata().getUid()).addProperty("phone", PHONE);
        PhoneBindFragment bind = sendCode(openCentre(), PHONE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This phone is bound to another account", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.sendCodeButton.isClickable());
        assertTrue(server.codes.isEmpty());
    }

    @Test
    public void logoutResetsTheSdkAndClosesTheCentre() {
        startLoggedIn();
        FloatView floatView = FloatHolder.getInstance().floatView;
        FloatActivity centre = openCentre();
        click(centre, R.id.qg_logout);
        // The logout is confirmed by clicking the view of the latest alert dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().performClick();
        idle();
        assertTrue(centre.isFinishing());
        assertNull(DataManager.getInstance().get("userInfo"));
        // Logout empties Config.productCode and the cached user. The same menu entry then shows
        // the log-in toast.
        assertEquals("", Config.productCode);
        floatView.menuView.getChildAt(0).performClick();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
    }
}
