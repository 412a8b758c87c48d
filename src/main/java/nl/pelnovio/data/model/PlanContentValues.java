/*
 * Turns a Plan, or single chained put calls, into ContentValues keyed by the plan column names,
 * for writing rows through a ContentResolver. Instances come from a shared pool through the aquire
 * methods and go back to it through release, so one object may serve many writes. setValues copies
 * every field or only the listed columns. The put methods set or null out one column at a time and
 * return this for chaining. uri and update tie the stored values to the plan table's content URI.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code plan} table.
 */
public class PlanContentValues extends AbstractContentValues {

    /**
     * This is static, so every caller shares it. SimplePool keeps at most 10 released instances
     * and does no locking of its own.
     */
    private static final Pools.Pool<PlanContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * Takes a pooled instance when one is free and otherwise creates one; no values are set here
     * in either case.
     */
    public static PlanContentValues aquire() {
        PlanContentValues element = POOL.acquire();
        if (element == null) {
            element = new PlanContentValues();
        }
        return element;
    }

    public PlanContentValues() {
        // 13 is only an initial capacity; the map still grows when _id is put as a fourteenth key.
        super(new ContentValues(13));
    }

    /**
     * A pooled instance gets the item's values put over its existing keys. Keys that setValues
     * skips, such as _id when it is 0, are not touched.
     */
    public static PlanContentValues aquire(Plan item) {
        PlanContentValues element = POOL.acquire();
        if (element == null) {
            element = new PlanContentValues(item);
        } else {
            element.setValues(item);
        }
        return element;
    }

    public PlanContentValues(Plan item) {
        super(new ContentValues(13));
        setValues(item);
    }

    /**
     * A null columns list writes all columns, for a new and for a pooled instance alike.
     */
    public static PlanContentValues aquire(Plan item, List<String> columns) {
        PlanContentValues element = POOL.acquire();
        if (element == null) {
            element = new PlanContentValues(item, columns);
        } else if (columns == null) {
            element.setValues(item);
        } else {
            element.setValues(item, columns);
        }
        return element;
    }

    public PlanContentValues(Plan item, List<String> columns) {
        super(new ContentValues(13));
        // A null list falls back to writing all columns, because setValues(item, columns) would
        // throw NullPointerException on null.
        if(columns == null){
            setValues(item);
        } else {
            setValues(item, columns);
        }
    }

    /**
     * Writes only the columns named in the list. Unknown names are ignored, an empty list writes
     * nothing, and a null list throws NullPointerException. Each contains call scans the whole
     * list.
     */
    public void setValues(Plan item, List<String> columns){
        // _id is written only when it is both listed and non-zero; 0 counts as no id.
        if (item._id != 0 && columns.contains(PlanColumns._ID)) {
            mContentValues.put(PlanColumns._ID, item._id);
        }
        if(columns.contains(PlanColumns.REFERENCE)){
            mContentValues.put(PlanColumns.REFERENCE, item.reference);
        }
        if(columns.contains(PlanColumns.ACT_REFERENCE)){
            mContentValues.put(PlanColumns.ACT_REFERENCE, item.actReference);
        }
        if(columns.contains(PlanColumns.LOCATION_REFERENCE)){
            mContentValues.put(PlanColumns.LOCATION_REFERENCE, item.locationReference);
        }
        if(columns.contains(PlanColumns.LOCATION)){
            mContentValues.put(PlanColumns.LOCATION, item.location);
        }
        if(columns.contains(PlanColumns.TIMESTAMP)){
            mContentValues.put(PlanColumns.TIMESTAMP, item.timestamp);
        }
        if(columns.contains(PlanColumns.END_TIMESTAMP)){
            mContentValues.put(PlanColumns.END_TIMESTAMP, item.end_timestamp);
        }
        if(columns.contains(PlanColumns.SOCIAL_REFERENCE)){
            mContentValues.put(PlanColumns.SOCIAL_REFERENCE, item.socialReference);
        }
        if(columns.contains(PlanColumns.DURATION)){
            mContentValues.put(PlanColumns.DURATION, item.duration);
        }
        if(columns.contains(PlanColumns.DAY_INDEX)){
            mContentValues.put(PlanColumns.DAY_INDEX, item.dayIndex);
        }
        if(columns.contains(PlanColumns.FAVORITE)){
            mContentValues.put(PlanColumns.FAVORITE, item.favorite);
        }
        if(columns.contains(PlanColumns.START_EPOCH)){
            mContentValues.put(PlanColumns.START_EPOCH, item.startEpoch);
        }
        if(columns.contains(PlanColumns.END_EPOCH)){
            mContentValues.put(PlanColumns.END_EPOCH, item.endEpoch);
        }
        if(columns.contains(PlanColumns.LAST_UPDATE)){
            mContentValues.put(PlanColumns.LAST_UPDATE, item.lastUpdate);
        }
    }

    public void setValues(Plan item){
        // A zero _id is left out, so only the other thirteen columns are put. Every other column
        // is put, whatever its value.
        if (item._id != 0) {
            mContentValues.put(PlanColumns._ID, item._id);
        }
        mContentValues.put(PlanColumns.REFERENCE, item.reference);
        mContentValues.put(PlanColumns.ACT_REFERENCE, item.actReference);
        mContentValues.put(PlanColumns.LOCATION_REFERENCE, item.locationReference);
        mContentValues.put(PlanColumns.LOCATION, item.location);
        mContentValues.put(PlanColumns.TIMESTAMP, item.timestamp);
        mContentValues.put(PlanColumns.END_TIMESTAMP, item.end_timestamp);
        mContentValues.put(PlanColumns.SOCIAL_REFERENCE, item.socialReference);
        mContentValues.put(PlanColumns.DURATION, item.duration);
        mContentValues.put(PlanColumns.DAY_INDEX, item.dayIndex);
        mContentValues.put(PlanColumns.FAVORITE, item.favorite);
        mContentValues.put(PlanColumns.START_EPOCH, item.startEpoch);
        mContentValues.put(PlanColumns.END_EPOCH, item.endEpoch);
        mContentValues.put(PlanColumns.LAST_UPDATE, item.lastUpdate);
    }

    /**
     * Empties the map but does not return the instance to the pool; release does that.
     */
    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        // The base class releases first, before the instance becomes available again. Once pooled,
        // it may be handed to the next aquire, so the caller must stop using it. SimplePool throws
        // IllegalStateException if this instance is already pooled, and does not keep it when ten
        // are already held.
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return PlanColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use.
     */
    public int update(ContentResolver contentResolver, PlanSelection where) {
        // Returns the row count reported by the provider. A null where passes a null selection and
        // null arguments, leaving the choice of rows to the provider.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where != null ? where.args() : null);
    }


    public PlanContentValues putReference(String value) {
        mContentValues.put(PlanColumns.REFERENCE, value);
        return this;
    }

    public PlanContentValues putReferenceNull() {
        // putNull stores an explicit null, so an update sets the column to NULL. A key that was
        // never put leaves the column unchanged.
        mContentValues.putNull(PlanColumns.REFERENCE);
        return this;
    }

    public PlanContentValues putActReference(String value) {
        mContentValues.put(PlanColumns.ACT_REFERENCE, value);
        return this;
    }

    public PlanContentValues putActReferenceNull() {
        mContentValues.putNull(PlanColumns.ACT_REFERENCE);
        return this;
    }

    public PlanContentValues putLocationReference(String value) {
        mContentValues.put(PlanColumns.LOCATION_REFERENCE, value);
        return this;
    }

    public PlanContentValues putLocationReferenceNull() {
        mContentValues.putNull(PlanColumns.LOCATION_REFERENCE);
        return this;
    }

    public PlanContentValues putLocation(String value) {
        mContentValues.put(PlanColumns.LOCATION, value);
        return this;
    }

    public PlanContentValues putLocationNull() {
        mContentValues.putNull(PlanColumns.LOCATION);
        return this;
    }

    public PlanContentValues putTimestamp(String value) {
        mContentValues.put(PlanColumns.TIMESTAMP, value);
        return this;
    }

    public PlanContentValues putTimestampNull() {
        mContentValues.putNull(PlanColumns.TIMESTAMP);
        return this;
    }

    public PlanContentValues putEnd_timestamp(String value) {
        mContentValues.put(PlanColumns.END_TIMESTAMP, value);
        return this;
    }

    public PlanContentValues putEnd_timestampNull() {
        mContentValues.putNull(PlanColumns.END_TIMESTAMP);
        return this;
    }

    public PlanContentValues putSocialReference(String value) {
        mContentValues.put(PlanColumns.SOCIAL_REFERENCE, value);
        return this;
    }

    public PlanContentValues putSocialReferenceNull() {
        mContentValues.putNull(PlanColumns.SOCIAL_REFERENCE);
        return this;
    }

    public PlanContentValues putDuration(int value) {
        mContentValues.put(PlanColumns.DURATION, value);
        return this;
    }

    public PlanContentValues putDurationNull() {
        mContentValues.putNull(PlanColumns.DURATION);
        return this;
    }

    public PlanContentValues putDayIndex(int value) {
        mContentValues.put(PlanColumns.DAY_INDEX, value);
        return this;
    }

    public PlanContentValues putDayIndexNull() {
        mContentValues.putNull(PlanColumns.DAY_INDEX);
        return this;
    }

    public PlanContentValues putFavorite(boolean value) {
        mContentValues.put(PlanColumns.FAVORITE, value);
        return this;
    }

    public PlanContentValues putFavoriteNull() {
        mContentValues.putNull(PlanColumns.FAVORITE);
        return this;
    }

    public PlanContentValues putStartEpoch(long value) {
        mContentValues.put(PlanColumns.START_EPOCH, value);
        return this;
    }

    public PlanContentValues putStartEpochNull() {
        mContentValues.putNull(PlanColumns.START_EPOCH);
        return this;
    }

    public PlanContentValues putEndEpoch(long value) {
        mContentValues.put(PlanColumns.END_EPOCH, value);
        return this;
    }

    public PlanContentValues putEndEpochNull() {
        mContentValues.putNull(PlanColumns.END_EPOCH);
        return this;
    }

    public PlanContentValues putLastUpdate(long value) {
        // The given value is stored as is; nothing here fills in the current time.
        mContentValues.put(PlanColumns.LAST_UPDATE, value);
        return this;
    }

    public PlanContentValues putLastUpdateNull() {
        mContentValues.putNull(PlanColumns.LAST_UPDATE);
        return this;
    }
}
