/*
 * Builds a filter on the timeline_item table through chained per-column methods, then runs it as a
 * content resolver query that returns a TimelineItemCursor. Each filter method puts getTableName()
 * in front of the column name and passes the values to addEquals, addNotEquals or addLike in the
 * base class. sel() and args() later supply the selection text and arguments that query sends.
 * Instances can come from a shared pool of up to one hundred through acquire and go back with
 * release, which also restores the default content URI.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code timeline_item} table.
 */
public class TimelineItemSelection extends AbstractSelection<TimelineItemSelection> {

    /**
     * Holds at most one hundred released selections; acquire takes from here before building a new
     * one.
     */
    private static final Pools.Pool<TimelineItemSelection> POOL = new Pools.SimplePool<>(100);

    /**
     * Target of query; it starts at the table's content URI and changes only through setUri or
     * release.
     */
    private Uri uri = TimelineItemColumns.CONTENT_URI;

    public TimelineItemSelection() {
    }

    public TimelineItemSelection(String prefix) {
        super(prefix);
    }

    public TimelineItemSelection(TimelineItemSelection other) {
        super(other);
    }

    /**
     * A pooled selection goes through initialize("", null) before reuse, while a new one is built
     * with the no-argument constructor.
     */
    public static TimelineItemSelection acquire() {
        TimelineItemSelection result = POOL.acquire();
        if(result != null) {
            result.initialize("", null);
        } else {
            result = new TimelineItemSelection();
        }
        return result;
    }

    @Override
    public void release() {
        // The URI is reset before the object enters the pool, so a later acquire does not query a
        // URI set by an earlier user. If the pool is full, SimplePool does not keep the object,
        // and releasing a selection that is already pooled throws IllegalStateException.
        super.release();
        uri = TimelineItemColumns.CONTENT_URI;
        POOL.release(this);
    }

    @Override
    public TimelineItemSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    protected String getTableName() {
        // Whatever this returns is joined directly in front of each column name in the filter
        // methods, with no separator added there.
        return super.getTableName("timeline_item.");
    }

    /**
     * Sends later queries to another URI; release puts the default back.
     */
    public TimelineItemSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    public TimelineItemCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // Selection text and arguments are read from this object when query runs, so filters added
        // after the call do not affect it. A null cursor from the resolver gives null instead of a
        // wrapper; otherwise the wrapper keeps a reference to this selection.
        Cursor c = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        return c == null ? null : new TimelineItemCursor(c, this);
    }

    public TimelineItemCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves the ordering to the provider.
        return query(contentResolver, projection, null);
    }

    public TimelineItemCursor query(ContentResolver contentResolver) {
        return query(contentResolver, TimelineItemColumns.FULL_PROJECTION, null);
    }

    @Override
    public TimelineItemSelection _id(long... value) {
        // Primitive varargs are boxed with toObjectArray before being handed to the base methods,
        // while the String filters pass their array on unchanged.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    public TimelineItemSelection image(String... value) {
        // Several values go to one addEquals call: for example, image("a", "b") passes both
        // strings in a single array for the image column.
        addEquals(getTableName() + "image", value);
        return this;
    }

    public TimelineItemSelection imageNot(String... value) {
        addNotEquals(getTableName() + "image", value);
        return this;
    }

    public TimelineItemSelection imageLike(String... value) {
        // Only the text columns have Like variants; the int, long and boolean columns offer just
        // equals and not-equals.
        addLike(getTableName() + "image", value);
        return this;
    }

    /**
     * Title of item
     */
    public TimelineItemSelection title(String... value) {
        addEquals(getTableName() + "title", value);
        return this;
    }

    public TimelineItemSelection titleNot(String... value) {
        addNotEquals(getTableName() + "title", value);
        return this;
    }

    public TimelineItemSelection titleLike(String... value) {
        addLike(getTableName() + "title", value);
        return this;
    }

    /**
     * Optional location
     */
    public TimelineItemSelection location(String... value) {
        addEquals(getTableName() + "location", value);
        return this;
    }

    public TimelineItemSelection locationNot(String... value) {
        addNotEquals(getTableName() + "location", value);
        return this;
    }

    public TimelineItemSelection locationLike(String... value) {
        addLike(getTableName() + "location", value);
        return this;
    }

    /**
     * Type of item
     */
    public TimelineItemSelection type(int... value) {
        addEquals(getTableName() + "type", toObjectArray(value));
        return this;
    }

    public TimelineItemSelection typeNot(int... value) {
        addNotEquals(getTableName() + "type", toObjectArray(value));
        return this;
    }

    public TimelineItemSelection active(boolean... value) {
        // Booleans are boxed like the other primitives, and how they compare with the stored
        // column is left to the base class.
        addEquals(getTableName() + "active", toObjectArray(value));
        return this;
    }

    public TimelineItemSelection activeNot(boolean... value) {
        addNotEquals(getTableName() + "active", toObjectArray(value));
        return this;
    }

    /**
     * When item should be visible
     */
    public TimelineItemSelection timestampVisible(long... value) {
        addEquals(getTableName() + "timestamp_visible", toObjectArray(value));
        return this;
    }

    public TimelineItemSelection timestampVisibleNot(long... value) {
        addNotEquals(getTableName() + "timestamp_visible", toObjectArray(value));
        return this;
    }

    /**
     * Start date of item
     */
    public TimelineItemSelection timestampStart(long... value) {
        addEquals(getTableName() + "timestamp_start", toObjectArray(value));
        return this;
    }

    public TimelineItemSelection timestampStartNot(long... value) {
        addNotEquals(getTableName() + "timestamp_start", toObjectArray(value));
        return this;
    }

    /**
     * End date of item
     */
    public TimelineItemSelection timestampEnd(long... value) {
        addEquals(getTableName() + "timestamp_end", toObjectArray(value));
        return this;
    }

    public TimelineItemSelection timestampEndNot(long... value) {
        addNotEquals(getTableName() + "timestamp_end", toObjectArray(value));
        return this;
    }

    /**
     * For special use cases
     */
    public TimelineItemSelection extra(String... value) {
        addEquals(getTableName() + "extra", value);
        return this;
    }

    public TimelineItemSelection extraNot(String... value) {
        addNotEquals(getTableName() + "extra", value);
        return this;
    }

    public TimelineItemSelection extraLike(String... value) {
        addLike(getTableName() + "extra", value);
        return this;
    }

    /**
     * In case title is an artist, name of artist
     */
    public TimelineItemSelection artistName(String... value) {
        addEquals(getTableName() + "artist_name", value);
        return this;
    }

    public TimelineItemSelection artistNameNot(String... value) {
        addNotEquals(getTableName() + "artist_name", value);
        return this;
    }

    public TimelineItemSelection artistNameLike(String... value) {
        addLike(getTableName() + "artist_name", value);
        return this;
    }

    /**
     * In case title is an artist, reference ID of artist
     */
    public TimelineItemSelection artistReference(String... value) {
        addEquals(getTableName() + "artist_reference", value);
        return this;
    }

    public TimelineItemSelection artistReferenceNot(String... value) {
        addNotEquals(getTableName() + "artist_reference", value);
        return this;
    }

    public TimelineItemSelection artistReferenceLike(String... value) {
        addLike(getTableName() + "artist_reference", value);
        return this;
    }

    public TimelineItemSelection reference(String... value) {
        addEquals(getTableName() + "reference", value);
        return this;
    }

    public TimelineItemSelection referenceNot(String... value) {
        addNotEquals(getTableName() + "reference", value);
        return this;
    }

    public TimelineItemSelection referenceLike(String... value) {
        addLike(getTableName() + "reference", value);
        return this;
    }
}
