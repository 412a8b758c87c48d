/*
 * Builds the column-to-value map for rows of the timeline_item table. The map is either copied
 * from a TimelineItem or filled one column at a time through chained put methods, and update sends
 * it to a content resolver. Instances can come from a shared pool of up to ten through the aquire
 * overloads and go back with release, so a caller must stop using an instance once it has released
 * it. Every aquire overload and constructor that takes an item ends in one of the two setValues
 * methods, and those decide which columns get written.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code timeline_item} table.
 */
public class TimelineItemContentValues extends AbstractContentValues {

    /**
     * Pool shared by the whole class; it keeps at most ten released instances, and the aquire
     * overloads take from it before building a new instance.
     */
    private static final Pools.Pool<TimelineItemContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * Returns a pooled instance if one is free, otherwise a new empty one; this method adds no
     * values to a pooled instance and returns it as release left it.
     */
    public static TimelineItemContentValues aquire() {
        TimelineItemContentValues result = POOL.acquire();
        return (result !=  null) ? (result) : (new TimelineItemContentValues());
    }

    /**
     * Create a {@link TimelineItemContentValues} instance ready to be filled with values.
     */
    public TimelineItemContentValues() {
        // 12 is only the initial capacity of the map, which grows if more keys are put.
        super(new ContentValues(12));
    }

    /**
     * Reuses a pooled instance when one is available and fills it from item through setValues;
     * otherwise the item constructor builds a new one and fills it the same way.
     */
    public static TimelineItemContentValues aquire(TimelineItem item) {
        TimelineItemContentValues result = POOL.acquire();
        if (result != null) {
            result.setValues(item);
        } else {
            result = new TimelineItemContentValues(item);
        }
        return result;
    }
    /**
     * Build a {@link TimelineItemContentValues} from a {@link TimelineItem}.
     */
    public TimelineItemContentValues(TimelineItem item) {
        super(new ContentValues(12));
        setValues(item);
    }

    /**
     * A null columns list means every column, so both the pooled path and the new path fall back
     * to the full setValues. Only a non-null list narrows the copy: for example, columns [title,
     * active] on a pooled instance puts just those two keys.
     */
    public static TimelineItemContentValues aquire(TimelineItem item, List<String> columns) {
        TimelineItemContentValues result = POOL.acquire();
        if (result != null && columns == null) {
            result.setValues(item);
        } else if (result != null) {
            result.setValues(item, columns);
        } else {
            result = new TimelineItemContentValues(item, columns);
        }
        return result;
    }

    public TimelineItemContentValues(TimelineItem item, List<String> columns) {
        super(new ContentValues(12));
        if (columns == null) {
            setValues(item);
        } else {
            setValues(item, columns);
        }
    }

    /**
     * Copies only the fields whose column names appear in columns, matched as exact strings, so a
     * misspelled name matches no column. columns must not be null here, and keys already in the
     * map but not listed are left as they were.
     */
    public void setValues(TimelineItem item, List<String> columns) {
        // _id is written only when it is both listed and non-zero, so an item whose _id is still 0
        // puts no _id key even if the caller asks for it.
        if (item._id != 0 && columns.contains("_id")) {
            mContentValues.put("_id", item._id);
        }
        if (columns.contains("image")) {
            mContentValues.put("image", item.image);
        }
        if (columns.contains("title")) {
            mContentValues.put("title", item.title);
        }
        if (columns.contains("location")) {
            mContentValues.put("location", item.location);
        }
        if (columns.contains("type")) {
            mContentValues.put("type", item.type);
        }
        if (columns.contains("active")) {
            mContentValues.put("active", item.active);
        }
        if (columns.contains("timestamp_visible")) {
            mContentValues.put("timestamp_visible", item.timestampVisible);
        }
        if (columns.contains("timestamp_start")) {
            mContentValues.put("timestamp_start", item.timestampStart);
        }
        if (columns.contains("timestamp_end")) {
            mContentValues.put("timestamp_end", item.timestampEnd);
        }
        if (columns.contains("extra")) {
            mContentValues.put("extra", item.extra);
        }
        if (columns.contains("artist_name")) {
            mContentValues.put("artist_name", item.artistName);
        }
        if (columns.contains("artist_reference")) {
            mContentValues.put("artist_reference", item.artistReference);
        }
        if (columns.contains("reference")) {
            mContentValues.put("reference", item.reference);
        }
    }

    /**
     * Puts all twelve data columns without any check; a null field value is stored as a null entry
     * rather than left out.
     */
    public void setValues(TimelineItem item) {
        // An _id of 0 counts as not yet assigned, so no _id key is put.
        if (item._id != 0) {
            mContentValues.put("_id", item._id);
        }
        mContentValues.put("image", item.image);
        mContentValues.put("title", item.title);
        mContentValues.put("location", item.location);
        mContentValues.put("type", item.type);
        mContentValues.put("active", item.active);
        mContentValues.put("timestamp_visible", item.timestampVisible);
        mContentValues.put("timestamp_start", item.timestampStart);
        mContentValues.put("timestamp_end", item.timestampEnd);
        mContentValues.put("extra", item.extra);
        mContentValues.put("artist_name", item.artistName);
        mContentValues.put("artist_reference", item.artistReference);
        mContentValues.put("reference", item.reference);
    }

    /**
     * Empties the map but leaves the instance usable; unlike release, it does not return the
     * instance to the pool.
     */
    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        // The base release runs first, and then the instance goes back into the pool. If the pool
        // already holds ten, SimplePool does not keep it, and releasing an instance that is
        // already pooled makes SimplePool throw IllegalStateException.
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return TimelineItemColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, TimelineItemSelection where) {
        // When where is null, both the selection and its arguments are passed as null, so the
        // provider gets no filter. Otherwise sel() and args() come from the same object, so
        // placeholders and arguments line up. Returns the row count reported by the resolver.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Each put method writes one key and returns this, so several can be chained before update; a
     * later put for the same key replaces the earlier value.
     */
    public TimelineItemContentValues putImage(String value) {
        mContentValues.put("image", value);
        return this;
    }

    /**
     * The Null variants store an explicit null, which is not the same as leaving the key out: an
     * update then sets the column to NULL instead of leaving it untouched.
     */
    public TimelineItemContentValues putImageNull() {
        mContentValues.putNull("image");
        return this;
    }

    public TimelineItemContentValues putTitle(String value) {
        mContentValues.put("title", value);
        return this;
    }

    public TimelineItemContentValues putTitleNull() {
        mContentValues.putNull("title");
        return this;
    }

    public TimelineItemContentValues putLocation(String value) {
        mContentValues.put("location", value);
        return this;
    }

    public TimelineItemContentValues putLocationNull() {
        mContentValues.putNull("location");
        return this;
    }

    public TimelineItemContentValues putType(int value) {
        mContentValues.put("type", value);
        return this;
    }

    public TimelineItemContentValues putTypeNull() {
        mContentValues.putNull("type");
        return this;
    }

    public TimelineItemContentValues putActive(boolean value) {
        mContentValues.put("active", value);
        return this;
    }

    public TimelineItemContentValues putActiveNull() {
        mContentValues.putNull("active");
        return this;
    }

    public TimelineItemContentValues putTimestampVisible(long value) {
        mContentValues.put("timestamp_visible", value);
        return this;
    }

    public TimelineItemContentValues putTimestampVisibleNull() {
        mContentValues.putNull("timestamp_visible");
        return this;
    }

    public TimelineItemContentValues putTimestampStart(long value) {
        mContentValues.put("timestamp_start", value);
        return this;
    }

    public TimelineItemContentValues putTimestampStartNull() {
        mContentValues.putNull("timestamp_start");
        return this;
    }

    public TimelineItemContentValues putTimestampEnd(long value) {
        mContentValues.put("timestamp_end", value);
        return this;
    }

    public TimelineItemContentValues putTimestampEndNull() {
        mContentValues.putNull("timestamp_end");
        return this;
    }

    public TimelineItemContentValues putExtra(String value) {
        mContentValues.put("extra", value);
        return this;
    }

    public TimelineItemContentValues putExtraNull() {
        mContentValues.putNull("extra");
        return this;
    }

    public TimelineItemContentValues putArtistName(String value) {
        mContentValues.put("artist_name", value);
        return this;
    }

    public TimelineItemContentValues putArtistNameNull() {
        mContentValues.putNull("artist_name");
        return this;
    }

    public TimelineItemContentValues putArtistReference(String value) {
        mContentValues.put("artist_reference", value);
        return this;
    }

    public TimelineItemContentValues putArtistReferenceNull() {
        mContentValues.putNull("artist_reference");
        return this;
    }

    public TimelineItemContentValues putReference(String value) {
        mContentValues.put("reference", value);
        return this;
    }

    public TimelineItemContentValues putReferenceNull() {
        mContentValues.putNull("reference");
        return this;
    }
}
