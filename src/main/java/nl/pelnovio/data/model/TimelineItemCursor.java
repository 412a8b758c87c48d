/*
 * Reads timeline_item rows from a wrapped database cursor, either one column at a time through the
 * get...Val accessors or as whole TimelineItem objects built by fromCursor. Every column name is
 * formed by putting prefix in front of it, so the same class can read a result whose columns carry
 * a prefix. The get and getAll overloads move the wrapped cursor themselves and leave it on the
 * last row they visited. They can also close it when asked, after which the cursor must not be
 * used again.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code timeline_item} table.
 */
public class TimelineItemCursor extends AbstractCursor<TimelineItem> {

    public TimelineItemCursor(Cursor cursor) {
        super(cursor);
    }
    /**
     * Put in front of every column name: with the default empty string the plain names are used,
     * while a prefix of t_ makes getTitleVal read the column t_title.
     */
    private String prefix = "";

    public TimelineItemCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public TimelineItemCursor(Cursor cursor, TimelineItemSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    private TimelineItemSelection selection;

    /**
     * Each accessor reads whatever row the wrapped cursor currently points at, so the caller must
     * have moved it to a valid row first.
     */
    public String getImageVal() {
        final String cn = prefix + "image";
        return getStringOrNull(cn);
    }

    /**
     * Title of item
     */
    public String getTitleVal() {
        final String cn = prefix + "title";
        return getStringOrNull(cn);
    }

    /**
     * Optional location
     */
    public String getLocationVal() {
        final String cn = prefix + "location";
        return getStringOrNull(cn);
    }

    /**
     * Type of item
     */
    public int getTypeVal() {
        final String cn = prefix + "type";
        return getIntOrNull(cn);
    }

    public boolean getActiveVal() {
        final String cn = prefix + "active";
        return getBooleanOrNull(cn);
    }

    /**
     * When item should be visible
     */
    public long getTimestampVisibleVal() {
        final String cn = prefix + "timestamp_visible";
        return getLongOrNull(cn);
    }

    /**
     * Start date of item
     */
    public long getTimestampStartVal() {
        final String cn = prefix + "timestamp_start";
        return getLongOrNull(cn);
    }

    /**
     * End date of item
     */
    public long getTimestampEndVal() {
        final String cn = prefix + "timestamp_end";
        return getLongOrNull(cn);
    }

    /**
     * For special use cases
     */
    public String getExtraVal() {
        final String cn = prefix + "extra";
        return getStringOrNull(cn);
    }

    /**
     * In case title is an artist, name of artist
     */
    public String getArtistNameVal() {
        final String cn = prefix + "artist_name";
        return getStringOrNull(cn);
    }

    /**
     * In case title is an artist, reference ID of artist
     */
    public String getArtistReferenceVal() {
        final String cn = prefix + "artist_reference";
        return getStringOrNull(cn);
    }

    public String getReferenceVal() {
        final String cn = prefix + "reference";
        return getStringOrNull(cn);
    }

    /**
     * Reads the row at the current position without closing the cursor.
     */
    public TimelineItem get() {
        return get(null, getPosition(), false, 0);
    }

    public TimelineItem get(ContentResolver contentResolver, final int position) {
        return get(contentResolver, position, 1);
    }

    public TimelineItem get(ContentResolver contentResolver, final int position, int recursionDepth) {
        return get(contentResolver, position, false, recursionDepth);
    }

    /**
     * Returns null when moveToPosition fails (for example, position 5 on a three-row cursor) or
     * when fromCursor rejects the row. With close set, the wrapped cursor is closed either way.
     */
    public TimelineItem get(ContentResolver contentResolver, final int position, boolean close, int recursionDepth) {
        Cursor c = getWrappedCursor();
        TimelineItem result = null;
        if (c.moveToPosition(position)) {
            result = fromCursor();
        }

        if (close) {
            c.close();
        }
        return result;
    }

    public ArrayList<TimelineItem> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<TimelineItem> getAll(ContentResolver contentResolver, boolean close) {
        return getAll(contentResolver, close, 1);
    }

    public ArrayList<TimelineItem> getAll(ContentResolver contentResolver, boolean close, int recursionDepth) {
        Cursor c = getWrappedCursor();
        // Sized to the row count so the list need not grow; an empty cursor fails moveToFirst and
        // yields an empty list.
        final ArrayList<TimelineItem> result = new ArrayList<>(c.getCount());
        if(c.moveToFirst()) {
            do {
                // fromCursor can return null, and that null is added as it is, so the list keeps
                // one entry per row even for rows with a zero _id.
                TimelineItem instance = fromCursor();
                result.add(instance);
            } while (c.moveToNext());
        }

        if (close) {
            c.close();
        }
        return result;
    }

    protected TimelineItem fromCursor() {
        TimelineItem result = new TimelineItem();
        // _id is read first and decides the outcome: a value of 0 yields null and no other column
        // is read. Any other value leads to all twelve remaining columns being copied, using the
        // same prefixed names the accessors use.
        result._id = getLongOrNull(prefix + "_id");
        if (result._id == 0L) {
            result = null;
        } else {
            result.image = getStringOrNull(prefix + "image");
            result.title = getStringOrNull(prefix + "title");
            result.location = getStringOrNull(prefix + "location");
            result.type = getIntOrNull(prefix + "type");
            result.active = getBooleanOrNull(prefix + "active");
            result.timestampVisible = getLongOrNull(prefix + "timestamp_visible");
            result.timestampStart = getLongOrNull(prefix + "timestamp_start");
            result.timestampEnd = getLongOrNull(prefix + "timestamp_end");
            result.extra = getStringOrNull(prefix + "extra");
            result.artistName = getStringOrNull(prefix + "artist_name");
            result.artistReference = getStringOrNull(prefix + "artist_reference");
            result.reference = getStringOrNull(prefix + "reference");
        }
        return result;
    }
}
