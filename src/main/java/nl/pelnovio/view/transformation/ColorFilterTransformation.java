package nl.pelnovio.view.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that lays a colour over the image (SRC_ATOP, so transparent parts stay
 * transparent). A half-transparent colour tints the image.
 */
public class ColorFilterTransformation implements Transformation {

    private final int mColor;

    public ColorFilterTransformation(int color) {
        mColor = color;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP));
        new Canvas(result).drawBitmap(source, 0, 0, paint);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return result;
    }

    /**
     * The colour is part of the key, so images filtered with different colours are cached apart.
     */
    @Override
    public String key() {
        return "colorfilter(" + Integer.toHexString(mColor) + ")";
    }
}
