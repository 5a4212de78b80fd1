/*
 * Runs a live preview from a front-facing camera into the activity's TextureView with id camera,
 * using the camera2 API. start picks a camera id, checks the CAMERA permission and opens the
 * device. mStateCallback then stores the device and builds a capture session whose repeating
 * preview request keeps frames flowing. mCameraDevice and mCaptureSession are shared between these
 * callbacks and close, which releases both and sets them to null. Capture results go to
 * mCaptureCallback, whose process method does nothing with them.
 */
package com.bralatia.lianlian.iqiyi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import java.util.Arrays;

public class NewCamera {
    /**
     * Request code passed to requestPermissions, so the permission result reaches mainActivity's
     * onRequestPermissionsResult tagged with this value.
     */
    static final int CAMERA_PERMISSION_REQUEST = 1;
    /**
     * Set in onOpened and cleared by close, onDisconnected and onError; onConfigured reads it to
     * tell whether the device was closed while the session was still being configured.
     */
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private CaptureRequest mPreviewRequest;
    private String mCameraId;
    private Context context;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private MainActivity mainActivity;

    /**
     * Both references are kept for the object's lifetime; mainActivity supplies the TextureView,
     * the permission request and the UI thread for the failure toast.
     */
    public NewCamera(Context _context, MainActivity _mainActivity) {
       context = _context;
        mainActivity = _mainActivity;
    }


    /**
     * Each call reruns the camera search, the permission check and the open.
     */
    public void start() {
        openCamera();
    }

    /** Releases the preview session and the camera device. */
    public void close() {
        // The session is closed before the device, and both fields are set to null, so a second
        // close does nothing and a late onConfigured treats the camera as closed.
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
    }

    private void openCamera() {
            // Fills mCameraId, which is only ever assigned and never cleared, so an id found on an
            // earlier call is kept if no camera matches now.
            getCameraParam();
        // Without a front camera there is nothing to open.
        if (mCameraId == null) {
            Log.d("newCamera", "no front camera");
            return;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // android系统23及以上检查相机权限：未授权时先请求权限，授权后 MainActivity 再调用 start
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // A null handler makes mStateCallback run on the calling thread's looper.
                manager.openCamera(mCameraId, mStateCallback, null);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                manager.openCamera(mCameraId, mStateCallback, null);
            } else {
                mainActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取CameraId
     */
    private void getCameraParam() {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Takes the first id in the list that passes both checks; any later match is ignored.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                // 只使用前置摄像头（或未知朝向）
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // For example, a camera reporting LENS_FACING_BACK is skipped, while one whose
                // facing is null is kept.
                if (
                        (facing != null &&
                        facing!= CameraCharacteristics.LENS_FACING_FRONT)
                ) {
                    continue;
                }

                StreamConfigurationMap map = characteristics
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    continue;
                }
                mCameraId = id;
                return;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    private void createCameraPreviewSession() {
        try {
            // Relies on the TextureView already having its SurfaceTexture when the device opens;
            // the same Surface is both the request target and the session's only output.
            SurfaceTexture surfaceTexture = ((TextureView) mainActivity.findViewById(R.id.camera)).getSurfaceTexture();

            Surface surface = new Surface( surfaceTexture);

            // The builder is kept in a field because onConfigured adds the autofocus mode and
            // builds the request later.
            mPreviewRequestBuilder=mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            mPreviewRequestBuilder.addTarget( surface);

            // The null handler again means the session callbacks run on the calling thread's
            // looper.
            mCameraDevice.createCaptureSession(Arrays.asList( surface), new CameraCaptureSession.StateCallback() {

                    @Override

                    public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {

                            // The camera is already closed

                            if (null == mCameraDevice) {

                                return;

                            }

                            // Storing the session here is what lets close() release it later.
                            mCaptureSession =  cameraCaptureSession;

                        try {
                            // Continuous-picture autofocus is set only once the session exists;
                            // the built request then repeats until the session is closed.
                            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

                            mPreviewRequest = mPreviewRequestBuilder.build();

                            // The partial and total results of every frame go to mCaptureCallback.
                            mCaptureSession.setRepeatingRequest(mPreviewRequest, mCaptureCallback, null);

                        } catch (CameraAccessException e) {

                            e.printStackTrace();

                        }

                        }

                    @Override

                    public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {

                            // A Toast needs the UI thread, and this callback runs on the looper
                            // that created the session, so it is posted through runOnUiThread.
                            mainActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    Toast.makeText(mainActivity,"Failed" ,Toast.LENGTH_SHORT).show();

                                }

                            });

                        }

                    }, null

            );

        } catch (CameraAccessException e) {

            e.printStackTrace();

        }

    }
    /**
     * onOpened is the only place that starts the preview session.
     */
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // This method is called when the camera is opened.  We start camera preview here.
            mCameraDevice = cameraDevice;
            createCameraPreviewSession();
        }
        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            // The device is closed and forgotten, so a later onConfigured returns early and
            // close() skips it.
            cameraDevice.close();
            mCameraDevice = null;
        }
        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            cameraDevice.close();
            mCameraDevice = null;
            Log.d("newCamera",error+"");

        }
    };

    /**
     * Receives every partial and completed result of the repeating request; both are passed to
     * process, which is empty, so the results change nothing.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            process(result);
        }

        private void process(CaptureResult result) {
        }
    };
}
