/*
 * Taps each menu item by index and checks where it leads: the user centre, customer service as a
 * page, as a plugin and as a link, the gift centre and the forum link. A further test checks which
 * items the init data leaves in the menu. Most tests log in first through startLoggedIn.
 * server.productConfig is changed before the game starts so that the init answer carries the new
 * values.
 */
package com.bralatia.lianlian.iqiyi;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fenrotec.QGManager;
import com.fenrotec.activity.FloatActivity;
import com.fenrotec.floatview.FloatView;
import com.fenrotec.fragment.AccountFragment;
import com.fenrotec.fragment.AgreementFragment;
import com.fenrotec.fragment.service.ServiceAgreementFragment;
import com.fenrotec.internal.FloatHolder;
import com.fenrotec.internal.GameSession;
import com.qk.plugin.customservice.QKCustomService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating menu that init puts over the game, item by item. */
public class FloatMenuTest extends AppTestBase {

    private void tap(int item) {
        FloatView floatView = FloatHolder.getInstance().floatView;
        // The first child is the float button; clicking it must show the menu before an item can
        // be clicked.
        floatView.getChildAt(0).performClick();
        assertTrue(floatView.menuView.isShown());
        floatView.menuView.getChildAt(item).performClick();
        idle();
    }

    @Test
    public void userCentreOpensOnceLoggedIn() {
        startGame();
        waitFor(() -> FloatHolder.getInstance().floatView != null);
        tap(0);
        // Before any login the first item gives this toast.
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        // Accepted first, as startLoggedIn does, before the silent login.
        GameSession.acceptAgreement(game);
        Answer answer = new Answer();
        QGManager.silentLogin(game, answer);
        waitFor(() -> answer.result != null);
        tap(0);
        FloatActivity centre = next(game, FloatActivity.class);
        assertTrue(topPage(centre) instanceof AccountFragment);
    }

    @Test
    public void customerServiceShowsServiceInfoAndReadOnlyAgreement() {
        startLoggedIn();
        tap(1);
        FloatActivity service = next(game, FloatActivity.class);
        assertTrue(topPage(service) instanceof ServiceAgreementFragment);
        click(service, R.id.qg_service_info);
        AgreementFragment info = topPage(service);
        // Type 4 is the service-info page, whose text is the init data's serviceinfo.
        assertEquals(4, info.type);
        assertEquals(server.productConfig.get("serviceinfo").getAsString(),
                shadowOf((WebView) info.rootView.findViewById(R.id.qg_webview)).getLastLoadDataWithBaseURL().data);
        // Going back returns to the service page so that its agreement button can be clicked.
        service.onBackPressed();
        idle();
        click(service, R.id.qg_service_agreement);
        AgreementFragment agreement = topPage(service);
        WebView text = agreement.rootView.findViewById(R.id.qg_webview);
        // The agreement text can arrive after the page opens, so the test waits for it to load.
        waitFor(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("User agreement"));
        // The accept and refuse container is hidden, which makes this agreement read-only.
        assertEquals(View.GONE, agreement.rootView.findViewById(R.id.qg_agreement_container).getVisibility());
    }

    @Test
    public void customerServicePluginGetsTheUser() {
        // serviceState 2 makes init launch the customer-service plugin with the product code, and
        // makes the service item show that plugin for the current user.
        server.productConfig.addProperty("serviceState", 2);
        startLoggedIn();
        waitFor(() -> QKCustomService.getInstance().launched != null);
        assertEquals("YOUR_QUICK_PRODUCT_CODE", QKCustomService.getInstance().launched.productCode);
        tap(1);
        assertEquals(QGManager.getUID(), QKCustomService.getInstance().shown.uid);
    }

    @Test
    public void customerServiceLinkOpens() {
        // serviceState 3 turns the service item into a view intent for serviceinfo.
        server.productConfig.addProperty("serviceState", 3);
        server.productConfig.addProperty("serviceinfo", "https://service.example/chat");
        startLoggedIn();
        tap(1);
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://service.example/chat", link.getDataString());
    }

    @Test
    public void giftCentreLoadsWithProgressUntilThePageIsIn() {
        startLoggedIn();
        tap(2);
        FloatActivity gifts = next(game, FloatActivity.class);
        AgreementFragment page = topPage(gifts);
        assertEquals(1, page.type);
        WebView web = page.rootView.findViewById(R.id.qg_webview);
        // The gift centre loads from the server's giftcenter path, with its data in the query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/payH5/giftcenter?data="));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Finishing the page hides the wait dialog shown while it loads.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(progress.isShowing());
    }

    @Test
    public void bbsOpensTheInitDataLink() {
        startLoggedIn();
        tap(3);
        Intent bbs = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bbs.getAction());
        // The bbs link comes from the init data the server answered.
        assertEquals(server.url() + "/bbs", bbs.getDataString());
    }

    @Test
    public void itemsFollowTheInitData() {
        // With service off and with gift and forum set to "0", one item is left in the menu.
        server.productConfig.addProperty("serviceState", 0);
        server.productConfig.addProperty("gift", "0");
        server.productConfig.addProperty("useBBS", "0");
        startLoggedIn();
        assertEquals(1, FloatHolder.getInstance().floatView.menuView.getChildCount());
    }
}
