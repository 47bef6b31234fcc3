/*
 * Blurs an image for Glide: the source is drawn shrunk by the sampling factor into a pooled
 * bitmap, which is then blurred with RenderScript or, if that fails, in software. Radius and
 * sampling make up its identity for the disk cache key, equals and hashCode, so transformations
 * with equal settings share cached results.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class BlurTransformation extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation() {
        // Defaults are radius 25 and no downsampling.
        this(25, 1);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius 25 and sampling 1 append "25,1" to the fixed prefix.
        String unique = "jp.wasabeef.glide.transformations.BlurTransformation.1" + this.radius + "," + this.sampling;
        byte[] cacheKey = unique.getBytes(Key.CHARSET);
        messageDigest.update(cacheKey);
    }

    @Override
    protected Bitmap transformBitmap(Context context,
                                     BitmapPool bitmapPool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Sampling must be positive, since zero divides by zero here; e.g. 1000×600 with sampling
        // 4 gives 250×150, and the canvas below scales by 0.25 to match.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;
        Bitmap scaled = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        copyDensity(source, scaled);
        Canvas canvas = new Canvas(scaled);
        float scaleFactor = 1.0F / this.sampling;
        canvas.scale(scaleFactor, scaleFactor);
        Paint paint = new Paint();
        // Filters the bitmap while shrinking it, for smoother downsampling.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0.0F, 0.0F, paint);
        Bitmap blurred = null;
        try {
            blurred = RSBlur.blur(context, scaled, this.radius);
        } catch (RSRuntimeException blurFailed) {
            // software blur when RenderScript is unavailable
            blurred = FastBlur.blur(scaled, this.radius, true);
        }
        return blurred;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) obj;
            return (other.radius == this.radius && other.sampling == this.sampling);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Radius 25 and sampling 1 give 737513610 + 25000 + 10 = 737538620.
        int hashCode = 737513610 + radius * 1000 + sampling * 10;
        return hashCode;
    }

    @Override
    public String toString() {
        String result = "BlurTransformation(radius=" + this.radius + ", sampling=" + this.sampling + ")";
        return result;
    }
}
