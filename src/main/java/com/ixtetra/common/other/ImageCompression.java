/*
 * Decodes an image Uri in two passes: first its size, then a down-sampled bitmap. It then
 * compresses the bitmap to JPEG in memory. Callers get an empty stream, never null, when anything
 * fails.
 */
package com.ixtetra.common.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Turns a picked or cropped image into JPEG bytes small enough to upload.
 */
public class ImageCompression {
    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 80;

    /**
     * The image at the Uri, down-sampled to about MAX_SIDE pixels and JPEG-compressed; an empty
     * stream when it can't be read.
     */
    public static ByteArrayOutputStream compressImage(Uri uri, Context context) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (uri == null || context == null) {
            return baos;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels. It uses up the
            // stream, so the second decode opens the Uri again.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles only while one more halving still leaves the longer side at
            // or above MAX_SIDE. Example: a 4000 px side gives 4000/2 = 2000, so the size becomes
            // 2; then 4000/4 = 1000 stops, so the result is 2000 px. When the bounds could not be
            // read (-1), the loop never runs.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // A null bitmap, from data that cannot be decoded, leaves the stream empty.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
                // recycle frees the pixel memory at once, since only the JPEG bytes are returned.
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // reset throws away any partial JPEG, so callers see either complete output or
            // nothing.
            baos.reset();
        }
        return baos;
    }
}
