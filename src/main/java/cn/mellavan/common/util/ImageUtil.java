package cn.mellavan.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks picked photos before upload.
 */
public class ImageUtil {

    /** The image at path, decoded at the largest power-of-two reduction that still covers w x h. */
    public static Bitmap getSmallBitmap(String path, int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /** Writes bitmap as a JPEG at path, creating its folder; false if it could not be written. */
    public static boolean savaImage(Context context, Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException | RuntimeException e) {
            LogUtil.e("ImageUtil", e.toString());
            return false;
        }
    }
}
