/*
 * Wraps a database Cursor and turns its rows into BotMessage objects, one row through get or all
 * rows through getAll, both reading the columns in fromCursor. Column names are looked up as
 * prefix plus column name, so a cursor created with a prefix can read the aliased columns that
 * BotMessageColumns.aliasColumnList builds for joins. The close flag on get and getAll decides
 * whether the wrapped cursor is closed after reading.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Fields to hold all the data for a single question or response.
 */
public class BotMessageCursor extends AbstractCursor<BotMessage> {

    /**
     * Put in front of every column name this class looks up. With prefix "m_" the body is read
     * from column "m_body", which matches an alias "bot_message.body AS m_body" from
     * aliasColumnList("m_").
     */
    private String prefix = "";
    private BotMessageSelection selection;

    public BotMessageCursor(Cursor cursor) {
        super(cursor);
    }

    public BotMessageCursor(Cursor cursor, String prefix) {
        super(cursor);

        this.prefix = prefix;
    }

    /**
     * BotMessageSelection.query passes itself here. With this constructor the prefix stays empty,
     * so unaliased column names are read.
     */
    public BotMessageCursor(Cursor cursor, BotMessageSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    public String getIdVal() {
        String columnName = prefix + BotMessageColumns.ID;
        return getStringOrNull(columnName);
    }

    public String getBodyVal() {
        String columnName = prefix + BotMessageColumns.BODY;
        return getStringOrNull(columnName);
    }

    public String getSenderVal() {
        String columnName = prefix + BotMessageColumns.SENDER;
        return getStringOrNull(columnName);
    }

    public long getScheduledDateVal() {
        String columnName = prefix + BotMessageColumns.SCHEDULED_DATE;
        return getLongOrNull(columnName);
    }

    public String getImageVal() {
        String columnName = prefix + BotMessageColumns.IMAGE;
        return getStringOrNull(columnName);
    }

    public String getTypeVal() {
        String columnName = prefix + BotMessageColumns.TYPE;
        return getStringOrNull(columnName);
    }

    public String getActionVal() {
        String columnName = prefix + BotMessageColumns.ACTION;
        return getStringOrNull(columnName);
    }

    public boolean getInitialMessageVal() {
        String columnName = prefix + BotMessageColumns.INITIAL_MESSAGE;
        return getBooleanOrNull(columnName);
    }

    /**
     * Reads the row at the cursor's current position and leaves the cursor open. It returns null
     * when that position holds no row.
     */
    public BotMessage get() {
        return get(null, getPosition(), false, 0);
    }

    public BotMessage get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    public BotMessage get(ContentResolver contentResolver, int position, int maxLevel) {
        return get(contentResolver, position, false, maxLevel);
    }

    /**
     * The cursor is moved to position before reading. If the move fails, the result is null but
     * the cursor is still closed when close is true. A row whose _id reads as 0 also gives null,
     * through fromCursor.
     */
    public BotMessage get(ContentResolver contentResolver, int position, boolean close, int maxLevel) {

        final Cursor cursor = getWrappedCursor();

        BotMessage item = null;
        if (cursor.moveToPosition(position)) {
            item = fromCursor();
        }

        if (close) {
            cursor.close();
        }

        return item;
    }

    public ArrayList<BotMessage> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<BotMessage> getAll(ContentResolver contentResolver, boolean close) {
        return getAll(contentResolver, close, 1);
    }

    /**
     * An empty cursor fails moveToFirst and gives an empty list. Because fromCursor can return
     * null, the list may hold null entries for rows whose _id reads as 0.
     */
    public ArrayList<BotMessage> getAll(ContentResolver contentResolver, boolean close, int maxLevel) {

        final Cursor cursor = getWrappedCursor();

        ArrayList<BotMessage> items = new ArrayList<>(cursor.getCount());

        if (cursor.moveToFirst()) {
            do {
                BotMessage item = fromCursor();

                items.add(item);
            } while (cursor.moveToNext());
        }

        if (close) {
            cursor.close();
        }

        return items;
    }

    /**
     * _id is read first, and a value of 0 stops the read and returns null, so no other column is
     * read for that row.
     */
    protected BotMessage fromCursor() {
        BotMessage botMessage = new BotMessage();
        botMessage._id = getLongOrNull(prefix + BotMessageColumns._ID);

        if (botMessage._id == 0) {
            return null;
        }

        botMessage.id = getStringOrNull(prefix + BotMessageColumns.ID);
        botMessage.body = getStringOrNull(prefix + BotMessageColumns.BODY);
        botMessage.sender = getStringOrNull(prefix + BotMessageColumns.SENDER);
        botMessage.scheduledDate = getLongOrNull(prefix + BotMessageColumns.SCHEDULED_DATE);
        botMessage.image = getStringOrNull(prefix + BotMessageColumns.IMAGE);
        botMessage.type = getStringOrNull(prefix + BotMessageColumns.TYPE);
        botMessage.action = getStringOrNull(prefix + BotMessageColumns.ACTION);
        botMessage.initialMessage = getBooleanOrNull(prefix + BotMessageColumns.INITIAL_MESSAGE);

        return botMessage;
    }
}
