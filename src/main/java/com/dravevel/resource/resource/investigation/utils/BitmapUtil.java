/*
 * Shrinks an image for upload: a bounds-only decode reads its size, a power-of-two sample size is
 * picked from it, and the reduced bitmap is written as JPEG at quality 80 to a new timestamped
 * cache file.
 */
package com.dravevel.resource.resource.investigation.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravevel.baselib.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
    private static final int MAX_SIDE = 1280;

    /** Scales the image down to at most 1280 px a side, saves it as JPEG in the cache and returns that path ("" on failure). */
    public static String compressImageUpload(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Integer division: 4000x3000 checks 4000, then 2000, then 1000, ending at sample 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return "";
            }
            File out = new File(BaseApplication.appContext.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            }
            // Recycled only after the stream is closed, once the JPEG is on disk.
            bitmap.recycle();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
