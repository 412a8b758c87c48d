/*
 * Reads Image objects from a query on the image table, either one row at a given position or all
 * rows. Every column name gets an optional prefix, which matches the aliases built by
 * ImageColumns.aliasColumnList. fromCursor maps the current row and turns a row whose id reads as
 * 0 into null. Each get and getAll overload forwards to one full version that can also close the
 * wrapped cursor.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code image} table.
 */
public class ImageCursor extends AbstractCursor<Image> {

    /**
     * Prepended to every column name; empty for plain table queries, or for example "img_" to read
     * "img_url".
     */
    private String prefix = "";
    private ImageSelection selection;

    public ImageCursor(Cursor cursor) {
        super(cursor);
    }

    public ImageCursor(Cursor cursor, String fieldPrefix) {
        super(cursor);
        prefix = fieldPrefix;
    }

    public ImageCursor(Cursor cursor, ImageSelection imageSelection) {
        super(cursor);
        selection = imageSelection;
    }

    /**
     * The value getters read the current row with the same prefix as fromCursor and do not move
     * the cursor.
     */
    public String getUrlVal() {
        String field = prefix + ImageColumns.URL;
        return getStringOrNull(field);
    }

    public String getPurposeVal() {
        String field = prefix + ImageColumns.PURPOSE;
        return getStringOrNull(field);
    }

    public String getMimeTypeVal() {
        String field = prefix + ImageColumns.MIME_TYPE;
        return getStringOrNull(field);
    }

    public int getHeightVal() {
        String field = prefix + ImageColumns.HEIGHT;
        return getIntOrNull(field);
    }

    public int getWidthVal() {
        String field = prefix + ImageColumns.WIDTH;
        return getIntOrNull(field);
    }

    /**
     * Reads the row at the current position and leaves the cursor open.
     */
    public Image get() {
        return get(null, getPosition(), false, 0);
    }

    public Image get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    public Image get(ContentResolver contentResolver, int position, int maxDepth) {
        return get(contentResolver, position, false, maxDepth);
    }

    /**
     * Returns null when position is out of range or the row has no image id. closeCursor closes
     * the wrapped cursor.
     */
    public Image get(ContentResolver contentResolver, int position, boolean closeCursor, int maxDepth) {
        // moveToPosition moves the wrapped cursor itself, so the cursor stays on the requested row
        // afterwards.
        Cursor cursor = this.getWrappedCursor();
        Image image = null;
        if (cursor.moveToPosition(position)) {
            image = fromCursor();
        }

        if (closeCursor) {
            cursor.close();
        }

        return image;
    }

    public ArrayList<Image> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<Image> getAll(ContentResolver contentResolver, boolean closeCursor) {
        return getAll(contentResolver, closeCursor, 1);
    }

    /**
     * Walks every row from the first. Rows with an id of 0 add null entries, so the list size
     * always equals the row count. An empty cursor gives an empty list.
     */
    public ArrayList<Image> getAll(ContentResolver contentResolver, boolean closeCursor, int maxDepth) {
        Cursor cursor = this.getWrappedCursor();
        ArrayList<Image> images = new ArrayList<Image>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                Image image = fromCursor();
                images.add(image);
            } while (cursor.moveToNext());
        }

        if (closeCursor) {
            cursor.close();
        }

        return images;
    }

    protected Image fromCursor() {
        Image item = new Image();
        // An id of 0 marks a row without an image, so the remaining columns are not read and null
        // is returned.
        item._id = getLongOrNull(prefix + ImageColumns._ID);
        if (item._id == 0L) {
            item = null;
        } else {
            item.url = getStringOrNull(prefix + ImageColumns.URL);
            item.purpose = getStringOrNull(prefix + ImageColumns.PURPOSE);
            item.mimeType = getStringOrNull(prefix + ImageColumns.MIME_TYPE);
            item.height = getIntOrNull(prefix + ImageColumns.HEIGHT);
            item.width = getIntOrNull(prefix + ImageColumns.WIDTH);
        }

        return item;
    }
}
