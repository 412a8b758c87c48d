/*
 * Builds ContentValues for the image table, either with every column or only with those in a
 * save-column list, and reuses instances through a pool. aquire takes a pooled instance and
 * refills it from an Image, or constructs a new one when the pool is empty. release hands the
 * instance back. The put methods set single columns for partial writes, and update applies the
 * stored values through the content resolver.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Contentvalues wrapper for the {@code image} table.
 */
public class ImageContentValues extends AbstractContentValues {

    /**
     * SimplePool keeps at most ten released instances. acquire returns null when the pool is
     * empty, which is why every aquire falls back to a constructor.
     */
    private static final Pools.Pool<ImageContentValues> POOL = new Pools.SimplePool<>(10);
    /**
     * A pooled instance is returned without being refilled from any item.
     */
    public static ImageContentValues aquire() {
        ImageContentValues value = POOL.acquire();
        if (value == null) {
            value = new ImageContentValues();
        }
        return value;
    }

    public ImageContentValues() {
        super(new ContentValues(5));
    }

    /**
     * A pooled instance is refilled through setValues(item); a new one is filled by its
     * constructor.
     */
    public static ImageContentValues aquire(Image item) {
        ImageContentValues value = POOL.acquire();
        if (value == null) {
            value = new ImageContentValues(item);
        } else {
            value.setValues(item);
        }
        return value;
    }

    public ImageContentValues(Image item) {
        super(new ContentValues(5));
        setValues(item);
    }

    /**
     * A null saveColumns means every column, the same as aquire(Image).
     */
    public static ImageContentValues aquire(Image item, List<String> saveColumns) {
        ImageContentValues value = POOL.acquire();
        if (value == null) {
            value = new ImageContentValues(item, saveColumns);
        } else if (saveColumns == null) {
            value.setValues(item);
        } else {
            value.setValues(item, saveColumns);
        }
        return value;
    }

    public ImageContentValues(Image item, List<String> saveColumns) {
        super(new ContentValues(5));
        if (saveColumns == null) {
            setValues(item);
        } else {
            setValues(item, saveColumns);
        }
    }

    /**
     * Puts only the columns named in saveColumns, which must not be null. _id is also left out
     * when it is 0, so an insert gets its id from the database. Example: ["url", "width"] puts
     * only url and width.
     */
    public void setValues(Image item, List<String> saveColumns) {
        if (item._id != 0L && saveColumns.contains(ImageColumns._ID)) {
            mContentValues.put(ImageColumns._ID, item._id);
        }
        if (saveColumns.contains(ImageColumns.URL)) {
            mContentValues.put(ImageColumns.URL, item.url);
        }
        if (saveColumns.contains(ImageColumns.PURPOSE)) {
            mContentValues.put(ImageColumns.PURPOSE, item.purpose);
        }
        if (saveColumns.contains(ImageColumns.MIME_TYPE)) {
            mContentValues.put(ImageColumns.MIME_TYPE, item.mimeType);
        }
        if (saveColumns.contains(ImageColumns.HEIGHT)) {
            mContentValues.put(ImageColumns.HEIGHT, item.height);
        }
        if (saveColumns.contains(ImageColumns.WIDTH)) {
            mContentValues.put(ImageColumns.WIDTH, item.width);
        }
    }

    /**
     * Puts all five data columns. _id is put only when it is non-zero, so unsaved images carry no
     * id.
     */
    public void setValues(Image item) {
        if (item._id != 0L) {
            mContentValues.put(ImageColumns._ID, item._id);
        }
        mContentValues.put(ImageColumns.URL, item.url);
        mContentValues.put(ImageColumns.PURPOSE, item.purpose);
        mContentValues.put(ImageColumns.MIME_TYPE, item.mimeType);
        mContentValues.put(ImageColumns.HEIGHT, item.height);
        mContentValues.put(ImageColumns.WIDTH, item.width);
    }

    public void clear() {
        mContentValues.clear();
    }

    /**
     * After release the instance can be handed out again by a later aquire, so the caller must
     * stop using it.
     */
    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return ImageColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, ImageSelection where) {
        // Returns the number of rows the provider reports as updated. A null where passes neither
        // a selection nor arguments.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where != null ? where.args() : null);
    }

    public ImageContentValues putUrl(String value) {
        mContentValues.put(ImageColumns.URL, value);
        return this;
    }

    /**
     * The Null variants store an explicit SQL NULL instead of leaving the column out of the
     * values.
     */
    public ImageContentValues putUrlNull() {
        mContentValues.putNull(ImageColumns.URL);
        return this;
    }

    public ImageContentValues putPurpose(String value) {
        mContentValues.put(ImageColumns.PURPOSE, value);
        return this;
    }

    public ImageContentValues putPurposeNull() {
        mContentValues.putNull(ImageColumns.PURPOSE);
        return this;
    }

    public ImageContentValues putMimeType(String value) {
        mContentValues.put(ImageColumns.MIME_TYPE, value);
        return this;
    }

    public ImageContentValues putMimeTypeNull() {
        mContentValues.putNull(ImageColumns.MIME_TYPE);
        return this;
    }

    public ImageContentValues putHeight(int value) {
        mContentValues.put(ImageColumns.HEIGHT, value);
        return this;
    }

    public ImageContentValues putHeightNull() {
        mContentValues.putNull(ImageColumns.HEIGHT);
        return this;
    }

    public ImageContentValues putWidth(int value) {
        mContentValues.put(ImageColumns.WIDTH, value);
        return this;
    }

    public ImageContentValues putWidthNull() {
        mContentValues.putNull(ImageColumns.WIDTH);
        return this;
    }
}
