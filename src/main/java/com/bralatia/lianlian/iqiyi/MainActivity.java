/*
 * Hosts the Egret game and bridges it to native code. onCreate loads the game into game_container,
 * wires up audio and the share SDK, builds the QuickManager, and then registers named interfaces
 * that the game's script calls. Each interface receives one string from the game and forwards it
 * to pay, share or camera code; ExternalCall sends strings the other way. The camera is created
 * only when first requested. It is kept in a field so the permission result can restart it and
 * onDestroy can close it.
 */
package com.bralatia.lianlian.iqiyi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * The game's activity: the Egret game in its container, the native interfaces it calls (audio,
 * pay, shares, camera), and the SDK started with it.
 */
public class MainActivity extends Activity {
    private NativeLauncher launcher;
    private QuickManager quickManager;
    private Share_SDK shareSdk;
    private NewCamera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        launcher = new NativeLauncher(this);
        // The launcher must exist before NativeAudio.init and setExternalInterfaces, since both
        // register on it.
        launcher.loadGame(Path.FORMAL_PATH, findViewById(R.id.game_container));

        NativeAudio nativeAudio = new NativeAudio();
        nativeAudio.init(this, launcher);
        nativeAudio.setExternalInterfaces();

        shareSdk = new Share_SDK();
        shareSdk.Initialize(this);

        quickManager = new QuickManager(this);

        // Runs last, after quickManager and shareSdk are assigned, so both fields are set before
        // any callback can use them.
        setExternalInterfaces();
    }

    private void setExternalInterfaces() {
        launcher.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                try {
                    // Any exception from the pay call is logged and not rethrown into the
                    // launcher's callback.
                    quickManager.pay(s);
                } catch (Exception e) {
                    Log.e("pay", "pay failed", e);
                }
            }
        });
        launcher.setExternalInterface("shareWeChat", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The string from the game is ignored here, while the other two share interfaces
                // pass it on.
                shareSdk.ShareWeChat();
            }
        });
        launcher.setExternalInterface("shareQQ", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                shareSdk.shareQQ(s);
            }
        });
        launcher.setExternalInterface("share", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                shareSdk.share(s);
            }
        });
        launcher.setExternalInterface("openCamera", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The launcher's callback is not assumed to run on the UI thread, and the
                // TextureView lookup and listener setup belong on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openCamera();
                    }
                });
            }
        });
    }

    /** The preview needs the TextureView's surface: the camera starts once it is there. */
    private void openCamera() {
        // If the surface already exists, the camera starts at once; otherwise startCamera waits
        // for onSurfaceTextureAvailable. A second call before the surface appears replaces the
        // earlier listener, so only one start follows.
        TextureView textureView = findViewById(R.id.camera);
        if (textureView.isAvailable()) {
            startCamera();
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void startCamera() {
        // The field keeps the latest camera, which is the one the permission retry and onDestroy
        // act on.
        camera = new NewCamera(this, this);
        camera.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A retry happens only for the camera's own request code, when a camera exists and the
        // first permission was granted. A denial, or an empty result from a cancelled dialog, does
        // nothing.
        if (requestCode == NewCamera.CAMERA_PERMISSION_REQUEST && camera != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            camera.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.close();
        }
        super.onDestroy();
    }

    /** Sends a message to the game. */
    public void ExternalCall(String name, String value) {
        // name picks the handler on the game side; value is passed through as is.
        launcher.callExternalInterface(name, value);
    }
}
