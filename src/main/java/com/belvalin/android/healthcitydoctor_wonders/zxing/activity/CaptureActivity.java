/*
 * Scans QR codes from the camera preview and returns the first decoded text to the caller. The
 * camera is held only between onResume and onPause. Preview starts once both the camera and the
 * surface exist, and either event may come first. Every preview frame is decoded in full. A
 * successful decode sets RESULT_OK with the text under RESULT_KEY and finishes; frames without a
 * code are skipped.
 */
package com.belvalin.android.healthcitydoctor_wonders.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫二维码：打开相机预览，逐帧解码，解出后带着 qr_scan_result 返回
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Callers read the decoded text from the result intent under this key.
     */
    public static final String RESULT_KEY = "qr_scan_result";

    /**
     * One reader is reused for all frames and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Throws if the camera is busy or unavailable; the activity then closes without a
            // result.
            camera = Camera.open();
        } catch (RuntimeException e) {
            finish();
            return;
        }
        // Camera.open() returns null when the device has no back camera.
        if (camera == null) {
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (holder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Releasing in onPause frees the camera for other apps; it is opened again in onResume.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            // Both calls need the holder captured in surfaceCreated; an I/O failure only logs and
            // leaves the preview off.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // If the camera is not open yet, onResume starts the preview instead.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing it makes the next onResume wait for surfaceCreated instead of previewing to a
        // dead surface.
        holder = null;
    }

    /**
     * 预览帧是 NV21：前 width*height 字节是亮度
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // A frame that arrives after onPause has released the camera is ignored.
        if (camera == null || data == null) {
            return;
        }
        // The preview size is read on every frame and used to interpret the bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Crops the whole frame at offset 0,0, not mirrored; at 640x480 the first 307200 bytes are
        // read as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // Throws ReaderException when no code is found, so only a successful decode reaches
            // the result lines.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY, result.getText());
            setResult(RESULT_OK, intent);
            // The preview keeps running until onPause, so later frames may still arrive before the
            // activity closes.
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码，等下一帧
        } finally {
            // Clears the reader's state after every attempt, successful or not.
            reader.reset();
        }
    }
}
