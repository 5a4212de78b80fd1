/*
 * Serves as the base for the game's Robolectric tests. Before each test it clears the SDK
 * singletons and config, starts a new SdkServer and points Config.baseUrl at it; after each test
 * it stops the server. Helpers start the game activity, drive the main looper, follow started
 * activities and read private fields by reflection. Request answers come back on real threads and
 * are posted to the main looper, so tests wait with waitFor rather than with a single idle.
 */
package com.bralatia.lianlian.iqiyi;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.fenrotec.QGConfig;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.Config;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.internal.DataManager;
import com.fenrotec.internal.FloatHolder;
import com.fenrotec.internal.FragmentStack;
import com.fenrotec.internal.GameSession;
import com.fenrotec.internal.PayManager;
import com.fenrotec.internal.SdkBootstrap;
import com.fenrotec.internal.UserState;
import com.fenrotec.server.SdkServer;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the game against a fresh SDK server stand-in, with the SDK's singletons reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SdkServer server;
    protected ActivityController<MainActivity> gameController;
    protected MainActivity game;
    protected NativeLauncher launcher;

    @Before
    public void startServer() throws Exception {
        // Each singleton is nulled so that nothing cached or logged in carries over from the
        // previous test.
        DataManager.instance = null;
        SdkBootstrap.instance = null;
        UserState.instance = null;
        PayManager.instance = null;
        GameSession.instance = null;
        FloatHolder.finish();
        Config.reset();
        QGConfig.destroy();
        Platform.userCancels = false;
        // Every payment answers with this code unless a test sets another.
        PayTask.answerWith("6001");
        server = new SdkServer().start();
        // Set after the resets above so that the SDK's requests go to this server.
        Config.baseUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void startGame() {
        // setup takes the activity through create, start and resume.
        gameController = Robolectric.buildActivity(MainActivity.class).setup();
        game = gameController.get();
        launcher = field(game, "launcher");
    }

    /**
     * Starts the game on a device whose user agreement is accepted, and waits for the login and
     * the notice, as any answer hides the wait dialog that a later request shows.
     */
    protected QGUserInfo startLoggedIn() {
        GameSession.acceptAgreement(RuntimeEnvironment.getApplication());
        startGame();
        waitFor(() -> DataManager.getInstance().get("userInfo") != null && !Config.noticeTitle.isEmpty());
        return (QGUserInfo) DataManager.getInstance().get("userInfo");
    }

    /** Keeps what the SDK answered. */
    protected static final class Answer implements QGCallBack {
        /**
         * Stays null until the SDK answers, which is what the tests wait on.
         */
        String result;

        @Override
        public void onSuccess() {
            result = "success";
        }

        @Override
        public void onFailed(String message) {
            result = message;
        }
    }

    /**
     * Idles after the click so that whatever the click posted to the main looper has run before
     * the test goes on.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tries 200 times with a 25 ms sleep between tries, so it fails after about five seconds; each
     * try first runs what the request threads posted to the main looper.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Builds the activity that from started last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so a second call looks at the
        // start after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T topPage(Activity activity) {
        ArrayList<Fragment> stack = FragmentStack.fragmentStacks.get(activity);
        // The last fragment in the activity's stack is the page on top.
        return (T) stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object object, String name) {
        // Walks up the superclasses, so a private field declared in a parent is found too; a name
        // found nowhere throws IllegalArgumentException.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
