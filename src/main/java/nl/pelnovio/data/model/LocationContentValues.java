/*
 * Wraps a ContentValues for a single location row and draws instances from a small pool. The
 * aquire methods reuse a pooled instance, or build a new one, and fill it from a Location with
 * either every column or only the listed ones. The put methods set single columns, and update
 * writes the stored values through a ContentResolver. Callers return an instance with release
 * after the insert or update, and must not use it afterwards.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class LocationContentValues extends AbstractContentValues {
    /**
     * At most 10 released instances are kept; when the pool is empty, acquire returns null and a
     * new instance is built.
     */
    private static final Pools.Pool<LocationContentValues> POOL = new Pools.SimplePool<>(10);

    public static LocationContentValues aquire() {
        LocationContentValues locationContentValues = POOL.acquire();
        if (locationContentValues == null) {
            locationContentValues = new LocationContentValues();
        }
        return locationContentValues;
    }

    public LocationContentValues() {
        super(new ContentValues(2));
    }

    public static LocationContentValues aquire(Location item) {
        LocationContentValues locationContentValues = POOL.acquire();
        if (locationContentValues == null) {
            locationContentValues = new LocationContentValues(item);
        } else {
            // A reused instance is refilled in place from the item rather than being replaced.
            locationContentValues.setValues(item);
        }
        return locationContentValues;
    }

    public LocationContentValues(Location item) {
        super(new ContentValues(2));
        setValues(item);
    }

    public static LocationContentValues aquire(Location item, List<String> columns) {
        LocationContentValues locationContentValues = POOL.acquire();
        if (locationContentValues == null) {
            locationContentValues = new LocationContentValues(item, columns);
        } else if (columns == null) {
            locationContentValues.setValues(item);
        } else {
            locationContentValues.setValues(item, columns);
        }
        return locationContentValues;
    }

    public LocationContentValues(Location item, List<String> columns) {
        super(new ContentValues(2));
        if (columns == null) {
            setValues(item);
        } else {
            setValues(item, columns);
        }
    }

    public void setValues(Location item, List<String> columns) {
        // An _id of 0 is never written, so an insert leaves the id for the provider to assign.
        // Names must be unqualified: a list ["location.label"] would add nothing here.
        if (item._id != 0 && columns.contains(LocationColumns._ID)) {
            mContentValues.put(LocationColumns._ID, item._id);
        }
        // For example, columns ["label"] puts only label, even when reference is set on the item.
        if (columns.contains(LocationColumns.REFERENCE)) {
            mContentValues.put(LocationColumns.REFERENCE, item.reference);
        }
        if (columns.contains(LocationColumns.LABEL)) {
            mContentValues.put(LocationColumns.LABEL, item.label);
        }

    }

    public void setValues(Location item) {
        // Reference and label are put even when null, which stores an SQL NULL and overwrites that
        // column on update.
        if (item._id != 0) {
            mContentValues.put(LocationColumns._ID, item._id);
        }
        mContentValues.put(LocationColumns.REFERENCE, item.reference);
        mContentValues.put(LocationColumns.LABEL, item.label);

    }

    /**
     * Removes every key, including _id.
     */
    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        super.release();
        // SimplePool.release throws IllegalStateException if this instance is already in the pool,
        // so releasing twice fails.
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return LocationColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored in this object and the specified selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, LocationSelection where) {
        // A null selection updates every row at the URI; the return value is the number of rows
        // changed.
        return contentResolver.update(uri(),
                values(),
                where == null ? null : where.sel(),
                where == null ? null : where.args());
    }



    /**
     * Unique reference for this location
     * <p>
     * Can be {@code null}.
     */
    public LocationContentValues putReference(String value) {
        // Passing null stores NULL, just as putReferenceNull does.
        mContentValues.put(LocationColumns.REFERENCE, value);
        return this;
    }

    public LocationContentValues putReferenceNull() {
        mContentValues.putNull(LocationColumns.REFERENCE);
        return this;
    }

    /**
     * User label for this location
     * <p>
     * Can be {@code null}.
     */
    public LocationContentValues putLabel(String value) {
        // Passing null stores NULL, just as putLabelNull does.
        mContentValues.put(LocationColumns.LABEL, value);
        return this;
    }

    public LocationContentValues putLabelNull() {
        mContentValues.putNull(LocationColumns.LABEL);
        return this;
    }
}
