package com.bralatia.lianlian.iqiyi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenrotec.config.Config;
import com.fenrotec.internal.FloatHolder;
import com.fenrotec.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity on the Robolectric device with the SDK server stand-in, prints what the app
 * logs, and saves a screenshot of each window the app opens to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        SdkServer server = new SdkServer().start();
        Config.baseUrl = server.url();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && FloatHolder.getInstance().floatView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        File dir = new File("target/screenshots");
        dir.mkdirs();
        save(game, new File(dir, "main.png"));
        Intent login = shadowOf(game).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(login.getComponent().getClassName())
                .asSubclass(Activity.class), login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(next, new File(dir, "login.png"));
        server.stop();
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
