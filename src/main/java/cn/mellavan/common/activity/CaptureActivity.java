/*
 * The layout's SurfaceView drives the camera's lifetime: once its surface exists the camera is
 * opened, previews into it and calls back into this activity with each frame, and once the surface
 * is gone the camera is released. Each frame's luminance is turned upright and handed to one
 * shared reader. The first frame that decodes ends scanning, and an unreadable frame just waits
 * for the next.
 */
package cn.mellavan.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

import cn.mellavan.scbiz.app.ui.R;

/**
 * The QR/barcode scanner: shows the camera's preview (portrait), decodes its frames with zxing and
 * sends the text in the broadcast "cn.mellavan.scbiz.qrcode" (extra "result") that the screens'
 * receivers read, then closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Set only while the surface exists: null before surfaceCreated and after surfaceDestroyed,
     * which tests it so the camera is released once.
     */
    Camera camera;
    /**
     * One reader serves every frame; the finally block in onPreviewFrame resets it so that nothing
     * from one frame carries into the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_common_capture);
        ((SurfaceView) findViewById(R.id.food_capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // With no camera to open, this or a later call throws, and the catch below tells the
            // user and closes the screen.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            // Continuous focus is only asked for where the camera lists it; otherwise the camera
            // keeps its default focus mode.
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // This turns only what is drawn; the bytes handed to onPreviewFrame stay landscape,
            // which is why they are rotated there.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before the preview stops, so onPreviewFrame is no longer
            // called with this camera once it is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // the sensor frame is landscape; turn its luminance plane a quarter to match the portrait screen
        byte[] turned = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Source pixel (x, y) lands in row x, column h-1-y of an image h wide and w tall.
                // With w=4 and h=2, pixel (0,0) goes to index 1, the end of the first row. Only
                // the first w*h bytes, the luminance plane, are read.
                turned[x * h + h - 1 - y] = data[y * w + x];
            }
        }
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(turned, h, w, 0, 0, h, w, false))));
            // Cleared first so that later frames are not decoded and broadcast again while the
            // screen closes.
            cam.setPreviewCallback(null);
            sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").setPackage(getPackageName())
                    .putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // nothing readable in this frame: wait for the next
        } finally {
            reader.reset();
        }
    }
}
