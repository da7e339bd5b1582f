/*
 * Runs a camera scan loop for subclasses that supply the surface, the overlay and the result
 * handling. Once a surface exists, initCamera opens the camera, starts a decode thread and asks
 * for one preview frame. That thread decodes the frame's bytes and reports back through
 * mainHandler. A failed frame asks for the next one, while a found code goes to handleDecode and
 * scanning stays stopped until restartPreview is called. onPause quits the thread and closes the
 * camera; onResume or surfaceCreated starts the loop again.
 */
package com.evterel.common.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evterel.common.qrcode.common.QrUtils;
import com.evterel.common.qrcode.zxing.camera.CameraManager;
import com.evterel.common.qrcode.zxing.view.ViewfinderView;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * The scanner screen's base: previews the camera on getSurfaceView() and decodes its frames with
 * ZXing on a decode thread until one holds a code, which goes to handleDecode. restartPreview()
 * scans on; toggleFlashLight() switches the torch.
 */
public abstract class CaptureActivity extends RxBaseActivity implements SurfaceHolder.Callback {
    /**
     * DECODE tags frames sent to the decode thread; DECODED and DECODE_FAILED tag its answers on
     * the main thread.
     */
    private static final int DECODE = 1, DECODED = 2, DECODE_FAILED = 3;

    private boolean hasSurface;
    private boolean torch;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), msg -> {
        // Null after onPause, so an answer that arrives once the loop has stopped is dropped.
        if (decodeHandler == null) {
            return true;
        }
        if (msg.what == DECODED) {
            handleDecode((Result) msg.obj, null);
        } else {
            restartPreview();
        }
        return true;
    });

    public abstract SurfaceView getSurfaceView();

    public abstract ViewfinderView getViewFinderView();

    public abstract void handleResult(String content, BarcodeFormat format);

    public abstract void handleFail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // CameraManager.get() returns null until init has run, so init comes first.
        CameraManager.init(getApplication());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = getSurfaceView().getHolder();
        // When resuming with the surface still alive, surfaceCreated does not fire again, so the
        // camera opens here.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Nulling decodeHandler makes restartPreview do nothing and makes mainHandler drop late
        // results.
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        CameraManager.get().closeDriver();
        // Closing the camera turns its light off, so the flag starts again from off.
        torch = false;
        if (!hasSurface) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            Log.e("CaptureActivity", "camera " + e.getMessage());
            ToastUtil.showMessage(this, "相机打开失败,请检查相机权限");
            return;
        }
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), msg -> {
            byte[] data = (byte[]) msg.obj;
            // Uses the whole frame, arg1 wide by arg2 high from the top-left corner and not
            // mirrored. The first width times height bytes, the NV21 Y plane, serve as the grey
            // image.
            Result result = QrUtils.decode(new PlanarYUVLuminanceSource(data, msg.arg1, msg.arg2,
                    0, 0, msg.arg1, msg.arg2, false));
            // Replies on the main thread with the result as DECODED, or with null as
            // DECODE_FAILED.
            mainHandler.obtainMessage(result != null ? DECODED : DECODE_FAILED, result).sendToTarget();
            return true;
        });
        CameraManager.get().startPreview();
        // Requests the first frame; each later frame is requested by restartPreview.
        restartPreview();
    }

    /** A decoded code (camera or picture; null when none was found) goes to handleResult, else handleFail. */
    public void handleDecode(Result result, Bitmap barcode) {
        if (result == null) {
            handleFail();
        } else {
            handleResult(result.getText(), result.getBarcodeFormat());
        }
    }

    /** Scans the camera's next frames again. */
    public void restartPreview() {
        if (decodeHandler != null) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            getViewFinderView().drawViewfinder();
        }
    }

    public void toggleFlashLight() {
        torch = !torch;
        CameraManager.get().setTorch(torch);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only once for a given surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated instead of opening the camera at once.
        hasSurface = false;
    }
}
