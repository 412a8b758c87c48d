/*
 * Reads bot_conversation rows from a wrapped Cursor into BotConversation objects. Each column is
 * looked up as prefix plus name, so rows from a query with prefixed column names can be read. get
 * and getAll position the wrapped cursor and call fromCursor once per row. Their close flag closes
 * the wrapped cursor after reading, so the wrapper is spent afterwards.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code bot_conversation} table.
 */
public class BotConversationCursor extends AbstractCursor<BotConversation> {
    /**
     * Empty by default, so plain names are used; with prefix "bc." the timestamp column is read as
     * "bc.timestamp".
     */
    private String prefix = "";
    private BotConversationSelection selection;

    public BotConversationCursor(Cursor cursor) {
        super(cursor);
    }

    public BotConversationCursor(Cursor cursor, String prefix) {
        super(cursor);

        this.prefix = prefix;
    }

    public BotConversationCursor(Cursor cursor, BotConversationSelection selection) {
        super(cursor);

        this.selection = selection;
    }

    /**
     * Get the {@code timestamp} value.
     *
     */
    public long getTimestampVal() {
        String columnName = prefix + "timestamp";
        return getLongOrNull(columnName);
    }

    /**
     * Get the {@code reference} value.
     *
     */
    public String getReferenceVal() {
        String columnName = prefix + "reference";
        return getStringOrNull(columnName);
    }

    /**
     * Get the {@code active} value.
     *
     */
    public boolean getActiveVal() {
        String columnName = prefix + "active";
        return getBooleanOrNull(columnName);
    }

    /**
     * Get the {@code active_since} value.
     *
     */
    public Long getActiveSinceVal() {
        String columnName = prefix + "active_since";
        return getLongOrNull(columnName);
    }

    public BotConversation get() {
        // Re-reads the row at the current position; before the first or after the last row,
        // moveToPosition fails and null is returned.
        return get(null, getPosition(), false, 0);
    }

    public BotConversation get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    public BotConversation get(ContentResolver contentResolver, int position, int recursionDepth) {
        return get(contentResolver, position, false, recursionDepth);
    }

    /**
     * A position outside the rows yields null. When close is true the cursor is closed whether or
     * not a row was read.
     */
    public BotConversation get(ContentResolver contentResolver, int position, boolean close, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        BotConversation item = null;
        if (cursor.moveToPosition(position)) {
            item = fromCursor();
        }

        if (close) {
            cursor.close();
        }

        return item;
    }

    public ArrayList<BotConversation> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<BotConversation> getAll(ContentResolver contentResolver, boolean close) {
        return getAll(contentResolver, close, 1);
    }

    public ArrayList<BotConversation> getAll(ContentResolver contentResolver, boolean close, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        // Pre-sizes the list to the row count.
        ArrayList<BotConversation> items = new ArrayList<>(cursor.getCount());
        // An empty cursor gives an empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                // A row whose _id is 0 yields null, and that null is still added, so the list size
                // always equals the row count.
                BotConversation item = fromCursor();
                items.add(item);
            } while (cursor.moveToNext());

        }

        if (close) {
            cursor.close();
        }

        return items;
    }

    protected BotConversation fromCursor() {
        BotConversation item = new BotConversation();

        item._id = getLongOrNull(prefix + "_id");

        // A zero _id makes the row count as absent, and the other columns are not read.
        if (item._id == 0L) {
            return null;
        }

        item.timestamp = getLongOrNull(prefix + "timestamp");
        item.reference = getStringOrNull(prefix + "reference");
        item.active = getBooleanOrNull(prefix + "active");
        item.activeSince = getLongOrNull(prefix + "active_since");

        return item;
    }

}
