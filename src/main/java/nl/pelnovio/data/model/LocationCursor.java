package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Wraps a Cursor and builds Location objects from its rows. Column names are read with an optional
 * prefix so rows aliased with LocationColumns.aliasColumnList can be read.
 */
public class LocationCursor extends AbstractCursor<Location> {
    /**
     * Must match the prefix used in aliasColumnList. For example, "loc_" reads "loc_reference".
     */
    private String prefix = "";
    private LocationSelection selection;

    public LocationCursor(Cursor cursor) {
        super(cursor);
    }

    public LocationCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public LocationCursor(Cursor cursor, LocationSelection selection) {
        super(cursor);
        this.selection = selection;
    }


    /**
     * Unique reference for this location
     */
    public String getReferenceVal() {
        String columnName = prefix + "reference";
        return getStringOrNull(columnName);
    }

    /**
     * User label for this location
     */
    public String getLabelVal() {
        String columnName = prefix + "label";
        return getStringOrNull(columnName);
    }

    /**
     * @see {@link #get(ContentResolver, int, boolean, int)}
     */
    public Location get() {
        // Reads the row at the current position and leaves the cursor open.
        return get(null, getPosition(), false, 0);
    }

    /**
     * @see {@link #get(ContentResolver, int, boolean, int)}
     */
    public Location get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    /**
     * @see {@link #get(ContentResolver, int, boolean, int)}
     */
    public Location get(ContentResolver contentResolver, int position, int depth) {
        return get(contentResolver, position, false, depth);
    }

    /**
     * Create a new {@link Location} object from this cursor.
     *
     * @param position Values are retrieved from this cursor position.
     * @param closeCursor When true, the cursor is closed after reading the item.
     */
    public Location get(ContentResolver contentResolver, int position, boolean closeCursor, final int depth) {
        final Cursor cursor = getWrappedCursor();
        Location item = null;
        // A position out of range gives null. The cursor is still closed in that case when
        // closeCursor is true.
        if (cursor.moveToPosition(position)) {
            item = fromCursor();
        }

        if (closeCursor) {
            cursor.close();
        }
        return item;
    }

    /**
     * Iterate over all positions and add the item to an {@link ArrayList}.
     *
     * @see {@link #getAll(ContentResolver, boolean, int)}
     */
    public ArrayList<Location> getAll() {
        return getAll(null, false, 0);
    }

    /**
     * Iterate over all positions and add the item to an {@link ArrayList}.
     *
     * @see {@link #getAll(ContentResolver, boolean, int)}
     */
    public ArrayList<Location> getAll(ContentResolver contentResolver, boolean closeCursor) {
        return getAll(contentResolver, closeCursor, 1);
    }

    /**
     * Iterate over all positions and add the items to an {@link ArrayList}.
     *
     * @param closeCursor When true, the cursor is closed after the requesting for all items.
     */
    public ArrayList<Location> getAll(final ContentResolver contentResolver, boolean closeCursor,
                                      final int depth) {
        final Cursor cursor = getWrappedCursor();
        // getCount is only used as the initial capacity of the list.
        ArrayList<Location> items = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                Location item = fromCursor();
                // fromCursor can return null, so the list may contain null entries.
                items.add(item);
            } while (cursor.moveToNext());
        }
        if (closeCursor) {
            cursor.close();
        }
        return items;
    }

    protected Location fromCursor() {
        Location item = new Location();
        item._id = getLongOrNull(prefix + "_id");
        // An _id of 0 is taken to mean no item, so null is returned.
        if (item._id == 0) {
            item = null;
        } else {
            item.reference = getStringOrNull(prefix + "reference");
            item.label = getStringOrNull(prefix + "label");
        }
        return item;
    }



}
