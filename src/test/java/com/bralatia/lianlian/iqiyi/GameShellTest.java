/*
 * Exercises the game shell from the game's side: each test calls startGame(), then sends string
 * calls through launcher.callFromGame the way the game calls its registered interfaces. The
 * shell's replies collect in launcher.sentToGame as "name:argument" strings, and last() reads the
 * newest one. The shell's private state, such as the interfaces map, the audio pool and the camera
 * fields, is read reflectively through field(). idle() is called wherever an effect must be
 * asserted after work queued on the main looper has run.
 */
package com.bralatia.lianlian.iqiyi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game shell, driven by the game's calls as the launcher stand-in delivers them. */
public class GameShellTest extends AppTestBase {
    /**
     * Seven bytes used as the image payload. The QQ test compares the saved file's length with
     * IMAGE.length, so these bytes must reach disk unchanged after the Base64 round trip.
     */
    private static final byte[] IMAGE = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};

    @Test
    public void startLoadsTheGameAndRegistersItsInterfaces() {
        startGame();
        // startGame must load exactly the Path.FORMAL_PATH constant, not any other URL.
        assertEquals(Path.FORMAL_PATH, launcher.gameUrl);
        // Each name is passed as the assertion message, so a failure says which of the ten
        // interfaces is missing.
        for (String name : new String[] {"pay", "shareWeChat", "shareQQ", "share", "openCamera",
                "destroySound", "stopSound", "stopAudio", "stopAllSound", "getAudioState"}) {
            assertTrue(name, launcher.hasExternalInterface(name));
        }
        // The reply joins the call name and its argument with a colon: "ready" and "1" give
        // "ready:1".
        game.ExternalCall("ready", "1");
        assertEquals("ready:1", last());
    }

    @Test
    public void audioCallsActOnTheirIds() {
        startGame();
        HashMap<String, Object> interfaces = field(launcher, "interfaces");
        // The destroySound handler has a synthetic this$0 field, so it is an inner-class instance
        // whose outer object is the NativeAudio read here.
        NativeAudio audio = field(interfaces.get("destroySound"), "this$0");
        // This pool is captured before the calls so it can be compared with the field afterwards.
        SoundPool pool = field(audio, "soundPool");
        launcher.callFromGame("destroySound", "3");
        launcher.callFromGame("stopSound", "1");
        launcher.callFromGame("stopAudio", "2");
        // stopAllSound is sent with an empty argument, and the test shows the shell accepts it.
        launcher.callFromGame("stopAllSound", "");
        idle();
        HashMap<Integer, Object> players = field(audio, "mediaPlayerHashMap");
        // destroySound on id 3 keeps key 3 in the map with a null player instead of removing it,
        // so both containsKey and get are checked.
        assertTrue(players.containsKey(3));
        assertNull(players.get(3));
        // the released pool takes no later calls
        assertNotSame(pool, field(audio, "soundPool"));
    }

    @Test
    public void audioIdMustBeDecimal() {
        startGame();
        // A non-decimal id such as "one" is not caught by the shell; the NumberFormatException
        // reaches callFromGame's caller.
        assertThrows(NumberFormatException.class, () -> launcher.callFromGame("stopSound", "one"));
    }

    @Test
    public void weChatShareReportsCompleteOrError() {
        startGame();
        // With Platform.userCancels unset, the share completes, and the empty argument gives the
        // reply "shareComplete:".
        launcher.callFromGame("shareWeChat", "");
        assertEquals("shareComplete:", last());
        // userCancels is a static flag on Platform. Once it is set, the next share in this test
        // reports shareError instead.
        Platform.userCancels = true;
        launcher.callFromGame("shareWeChat", "");
        assertEquals("shareError:", last());
    }

    @Test
    public void qqShareSavesTheImageAndReports() {
        startGame();
        // The argument is semicolon-separated: three leading fields, then the Base64 image. This
        // first form saves the image as a file in a folder named ll under the public Pictures
        // directory.
        launcher.callFromGame("shareQQ", "4;0;0;" + Base64.encodeToString(IMAGE, Base64.NO_WRAP));
        assertEquals("shareComplete:", last());
        // Exactly one file is expected, 7 bytes long like IMAGE. The same bytes as Base64 would be
        // 12 characters, so this shows the decoded bytes are written.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ll")
                .listFiles();
        assertEquals(1, saved.length);
        assertEquals(IMAGE.length, saved[0].length());
        // This second form differs in its first and third fields and adds title, title URL and
        // text after the image. These end up on Platform.lastShared.
        launcher.callFromGame("shareQQ", "3;0;1;" + Base64.encodeToString(IMAGE, Base64.NO_WRAP)
                + ";Title;http://game.example;Text");
        assertEquals("shareComplete:", last());
        assertEquals("Title", Platform.lastShared.getTitle());
        assertEquals("http://game.example", Platform.lastShared.getTitleUrl());
        assertEquals("Text", Platform.lastShared.getText());
        // "A" is not valid Base64 for android.util.Base64, and the shell does not catch the
        // IllegalArgumentException that decoding throws.
        assertThrows(IllegalArgumentException.class, () -> launcher.callFromGame("shareQQ", "3;0;0;A"));
    }

    @Test
    public void oneKeyShareReportsTheResult() {
        startGame();
        // Where the second field is 1, the third field is an image URL; where it is 0, it is a
        // Base64 image. Only the Base64 form with bad data throws.
        launcher.callFromGame("share", "1;1;http://img.example/a.png;Title;http://game.example;Text");
        assertEquals("shareComplete:", last());
        launcher.callFromGame("share", "0;0;" + Base64.encodeToString(IMAGE, Base64.NO_WRAP));
        assertEquals("shareComplete:", last());
        launcher.callFromGame("share", "0;1;http://img.example/a.png");
        assertEquals("shareComplete:", last());
        // The static cancel flag turns this same image-URL share into shareError.
        Platform.userCancels = true;
        launcher.callFromGame("share", "0;1;http://img.example/a.png");
        assertEquals("shareError:", last());
        assertThrows(IllegalArgumentException.class, () -> launcher.callFromGame("share", "0;0;A"));
    }

    /** Android runs a null handler's callbacks on the calling thread's looper; Robolectric's shadow needs one. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CameraDeviceWithLooper extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                Handler handler) throws CameraAccessException {
            // A handler on Looper.myLooper(), the thread running the test, is substituted only
            // when the caller passed null. A non-null handler goes through unchanged.
            super.createCaptureSession(outputs, callback, handler == null ? new Handler(Looper.myLooper()) : handler);
        }
    }

    @Test
    @Config(shadows = CameraDeviceWithLooper.class)
    public void cameraPreviewsFromTheFrontCamera() throws Exception {
        startGame();
        CameraManager cameras = (CameraManager) game.getSystemService(Context.CAMERA_SERVICE);
        // At first only a back-facing camera exists. After the surface becomes available the shell
        // still has no camera id, so a back camera alone is not opened.
        shadowOf(cameras).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK));
        launcher.callFromGame("openCamera", "");
        idle();
        TextureView view = game.findViewById(R.id.camera);
        SurfaceTexture surface = new SurfaceTexture(0);
        // The 640 by 480 buffer matches the single output size that camera() advertises.
        surface.setDefaultBufferSize(640, 480);
        view.setSurfaceTexture(surface);
        // The shell's own listener is invoked directly with the same size, delivering the
        // surface-ready event it reacts to.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
        idle();
        NewCamera camera = field(game, "camera");
        assertNull(field(camera, "mCameraId"));

        // with a front camera but no permission yet: it asks, and opens once granted
        shadowOf(cameras).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT));
        launcher.callFromGame("openCamera", "");
        idle();
        // camera is read again after this call, so the assertions below use whatever NewCamera
        // object the shell holds now.
        camera = field(game, "camera");
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Until the permission result arrives, no camera device is open.
        assertNull(field(camera, "mCameraDevice"));
        // The permission is granted on the application before the result is delivered, so any
        // check made while handling the result sees it as granted.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // Id "1" is the front camera added above. Both the capture session and the preview request
        // must exist once the preview is running.
        assertEquals("1", field(camera, "mCameraId"));
        assertNotNull(field(camera, "mCaptureSession"));
        assertNotNull(field(camera, "mPreviewRequest"));

        // Driving the activity through pause, stop and destroy must set the device and session
        // fields back to null.
        gameController.pause().stop().destroy();
        assertNull(field(camera, "mCameraDevice"));
        assertNull(field(camera, "mCaptureSession"));
    }

    /**
     * Builds characteristics with the given lens facing and a stream configuration map holding one
     * 640 by 480 output size. The camera test shows this is enough for the shell to pick the front
     * camera.
     */
    private static CameraCharacteristics camera(int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        return characteristics;
    }

    private String last() {
        // Fails with a clear assertion, rather than an index error, when the shell has sent
        // nothing yet.
        assertFalse(launcher.sentToGame.isEmpty());
        return launcher.sentToGame.get(launcher.sentToGame.size() - 1);
    }
}
