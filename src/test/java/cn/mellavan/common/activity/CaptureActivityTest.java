/*
 * Checks that a QR code shown to CaptureActivity's camera preview is decoded and broadcast. The
 * test registers a receiver, builds the activity and fires surfaceCreated by hand so the camera
 * starts previewing. It then draws a 300×300 code into a white NV21 frame and hands the frame to
 * the preview callback. After the looper runs, exactly one broadcast must carry the encoded text,
 * and the screen must be finishing.
 */
package cn.mellavan.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.mellavan.scbiz.app.ui.R;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aCodeShownToTheCameraReachesTheQrcodeReceiver() throws Exception {
        final List<String> received = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("result"));
            }
        }, new IntentFilter("cn.mellavan.scbiz.qrcode"));
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.food_capture_preview);
        // Robolectric creates no real surface, so these callbacks never fire on their own. Calling
        // them is what starts the preview checked next.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        assertTrue(shadowOf(scanner.camera).isPreviewing());

        // an NV21 frame of the preview size whose luminance plane shows a QR code
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        // NV21 is a width×height luminance plane followed by half as many chroma bytes. For
        // example, 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (qr.get(x, y)) {
                    // Row y+20 times width, plus column x+20, puts the code 20 pixels in from the
                    // top-left corner and leaves a white margin. This assumes a preview of at
                    // least 320×320.
                    frame[(y + 20) * size.width + x + 20] = 0;
                }
            }
        }
        shadowOf(scanner.camera).invokePreviewCallback(frame);
        // Runs the work queued on the main looper, so the broadcast and finish happen before the
        // asserts.
        ShadowLooper.idleMainLooper();

        assertEquals(1, received.size());
        assertEquals("6901234567892", received.get(0));
        assertTrue(scanner.isFinishing());
    }
}
