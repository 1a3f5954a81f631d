/*
 * A Glide transformation that blurs by running separable box blurs on the ARGB pixel array.
 * transform copies the pixels out, blurs rows and then columns twice, and writes the result into a
 * bitmap from Glide's pool. getId adds the radius to the key, so different radii are cached
 * separately.
 */
package cn.drabevio.daxue.widget.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the image: two passes of a box blur of the given radius (px), across then down.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        // Holds the output of the row pass, which the column pass reads back into pixels.
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            // Rows: each line is w long with neighbours 1 apart, and each new line starts w
            // further on.
            boxBlur(pixels, temp, w, h, 1, w);
            // Columns: each line is h long with neighbours w apart, and each new line starts 1
            // further on.
            boxBlur(temp, pixels, h, w, w, 1);
        }
        // The result keeps the input's size; outWidth and outHeight are not used.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along one direction: lines of
     * length len, step apart in the array, next line lineStep further.
     */
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Fills the window for index 0 with pixels 0 to radius, clipped to the line. For
            // radius 2 on a line of 5, that is pixels 0, 1 and 2, so count is 3.
            for (int i = 0; i <= Math.min(radius, len - 1); i++) {
                int c = in[base + i * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is averaged separately and truncated. Alpha is read with an
                // unsigned shift so it stays between 0 and 255.
                out[base + i * step] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                // After writing index i, the window slides to i+1 by adding pixel i+radius+1 and
                // dropping pixel i-radius. Near the ends count shrinks, so edge pixels average
                // only the pixels that exist. With radius 1, output 0 averages pixels 0 and 1, and
                // output 1 averages pixels 0, 1 and 2.
                int add = i + radius + 1;
                if (add < len) {
                    int c = in[base + add * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
                int remove = i - radius;
                if (remove >= 0) {
                    int c = in[base + remove * step];
                    a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
                    count--;
                }
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation" + radius;
    }
}
