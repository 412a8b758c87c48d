/*
 * Wraps a query cursor over ref_bot_message rows and turns them into RefBotMessage models, reading
 * each column by name with an optional prefix placed before it. The get and getAll overloads all
 * funnel into the four-argument and three-argument forms, which position the wrapped cursor and
 * call fromCursor for each row, closing the cursor afterwards only when asked to.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code ref_bot_message} table.
 */
public class RefBotMessageCursor extends AbstractCursor<RefBotMessage> {

    /**
     * Prepended to every column name read, so a query that aliased its columns, e.g. with prefix
     * "m_", is read as "m_parent_reference"; empty by default, which reads the plain names.
     */
    private String prefix = "";
    private RefBotMessageSelection selection;

    public RefBotMessageCursor(Cursor cursor) {
        super(cursor);
    }

    public RefBotMessageCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public RefBotMessageCursor(Cursor cursor, RefBotMessageSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    /**
     * Getter for the parentReference variable
     *
     * @return parentReference String
     */
    public String getParentReferenceVal() {
        String columnName = prefix + "parent_reference";
        return getStringOrNull(columnName);
    }

    /**
     * Getter for the childReference variable
     *
     * @return childReference String
     */
    public String getChildReferenceVal() {
        String columnName = prefix + "child_reference";
        return getStringOrNull(columnName);
    }

    public RefBotMessage get() {
        // Re-reads the row at the cursor's current position and leaves the cursor open.
        return get(null, getPosition(), false, 0);
    }

    /**
     * Get the RefBotMessage object at the given cursor position
     *
     * @return RefBotMessage, or null if the position cannot be reached
     */
    public RefBotMessage get(ContentResolver resolver, int position) {
        return get(resolver, position, 1);
    }

    public RefBotMessage get(ContentResolver resolver, int position, int depth) {
        return get(resolver, position, false, depth);
    }

    public RefBotMessage get(ContentResolver resolver, int position, boolean closeCursor, int depth) {
        Cursor cursor = getWrappedCursor();
        RefBotMessage item = null;
        // moveToPosition fails for any position outside 0..count-1, which leaves item null.
        if (cursor.moveToPosition(position)) {
            item = fromCursor();
        }
        // Closing here ends any further use of this wrapper, so pass true only for a last read.
        if (closeCursor) {
            cursor.close();
        }
        return item;
    }

    public ArrayList<RefBotMessage> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<RefBotMessage> getAll(ContentResolver resolver, boolean closeCursor) {
        return getAll(resolver, closeCursor, 1);
    }

    public ArrayList<RefBotMessage> getAll(ContentResolver resolver, boolean closeCursor, int depth) {
        Cursor cursor = getWrappedCursor();
        // Presized to the row count; an empty cursor fails moveToFirst and yields an empty list.
        ArrayList<RefBotMessage> items = new ArrayList<>(cursor.getCount());

        if (cursor.moveToFirst()) {
            do {
                RefBotMessage item = fromCursor();
                // fromCursor returns null for a row whose _id reads as 0, and that null is still
                // added, so the list can hold null entries.
                items.add(item);
            } while (cursor.moveToNext());
        }

        if (closeCursor) {
            cursor.close();
        }
        return items;
    }

    protected RefBotMessage fromCursor() {
        RefBotMessage item = new RefBotMessage();
        item._id = getLongOrNull(prefix + "_id");
        // A row whose _id reads as 0 yields null rather than a model with only its references
        // filled.
        if (item._id == 0L) {
            return null;
        }
        item.parentReference = getStringOrNull(prefix + "parent_reference");
        item.childReference = getStringOrNull(prefix + "child_reference");
        return item;
    }
}
