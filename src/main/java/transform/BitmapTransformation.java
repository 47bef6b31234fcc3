/*
 * Adapts Glide's Transformation to a subclass method that works on plain bitmaps. transform checks
 * the target size and turns Target.SIZE_ORIGINAL into the source's own width or height. It then
 * gets the shared bitmap pool and hands the source, pool and sizes to transformBitmap with the
 * application context.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    protected abstract Bitmap transformBitmap(Context context,
                                              BitmapPool bitmapPool, Bitmap source, int outWidth, int outHeight);

    @Override
    public final Resource<Bitmap> transform(Context context,
                                            Resource<Bitmap> resource, int outWidth, int outHeight) {
        if (!Util.isValidDimensions(outWidth, outHeight))
            throw new IllegalArgumentException(
                    "Cannot apply transformation on width: " + outWidth + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap source = resource.get();
        // Integer.MIN_VALUE asks for the source's own size
        int width = outWidth == Integer.MIN_VALUE ? source.getWidth() : outWidth;
        int height = outHeight == Integer.MIN_VALUE ? source.getHeight() : outHeight;
        Bitmap resultBitmap = transformBitmap(
                context.getApplicationContext(), bitmapPool, source, width, height);
        // If the subclass returns the source itself, the incoming resource is returned rather than
        // wrapping the same bitmap in a second pooled resource.
        return source.equals(resultBitmap) ? resource : BitmapResource.obtain(resultBitmap, bitmapPool);
    }

    /**
     * Gives the target the source's density so it draws at the same scale.
     */
    void copyDensity(Bitmap source, Bitmap target) {
        target.setDensity(source.getDensity());
    }
}
