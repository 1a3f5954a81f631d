/*
 * Prepares pictures for upload and sharing. It shrinks a local image file into a cached JPEG,
 * fetches a bitmap over HTTP, and packs a bitmap into a small square JPEG byte array. The three
 * static methods share no state, and each one works on its own input.
 */
package cn.drabevio.daxue.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.drabevio.daxue.api.Constants;

public class BitmapUtils {

    private static final int MAX_SIDE = 1280;
    private static final int THUMB_SIDE = 150;
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * Picture for upload: decoded at most MAX_SIDE px on its long side and saved as JPEG (quality 80)
     * in the "image" cache folder; null when it fails.
     */
    public static File getPictureToSmallFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Doubles the sample size until the long side fits. For a 4000x3000 photo, 4000 is over
        // the limit (sample 2), 2000 is still over (sample 4), and 1000 fits, so the image decodes
        // at 1000x750.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // If the file cannot be decoded, bitmap is null. compress then throws a
        // NullPointerException that the catch logs, ok stays false, and the empty file is deleted
        // below.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        File dir = DeviceUtil.getCachePath(Constants.CACHE_IMAGE);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        boolean ok = false;
        try {
            out = new FileOutputStream(file);
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            FileUtil.closeIO(out);
            // Recycling frees the decoded pixels at once; the bitmap is not used after this point.
            if (bitmap != null) bitmap.recycle();
        }
        if (!ok) {
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * Loads a picture from the network (call off the main thread); null when it fails.
     */
    public static Bitmap getBitMBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * WeChat thumbnail: scaled to THUMB_SIDE px square, JPEG at the best quality under 32 KB.
     */
    public static byte[] compressBitmapToByte(Bitmap bitmap) {
        // Scales to exactly 150x150 whatever the aspect ratio, so a 300x150 picture is squeezed
        // rather than cropped.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIDE, THUMB_SIDE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            // Reset drops the previous attempt, so the buffer holds only the latest encoding.
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality goes 100, 90, ... down to 10 and stops at the first result within 32 KB. If
            // even quality 10 is larger, those bytes are returned anyway, because quality then
            // reaches 0.
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 0);
        return out.toByteArray();
    }
}
