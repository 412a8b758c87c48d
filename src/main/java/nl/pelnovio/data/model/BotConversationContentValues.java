/*
 * Turns a BotConversation, or a chain of put calls, into ContentValues for the bot_conversation
 * table and can run an update with them. Instances come from aquire, which reuses a pooled object
 * or creates one. They are filled by setValues or the put methods, read through values() or
 * update, and handed back by release. A released instance can be returned by a later aquire, so
 * callers must stop using it once released.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code bot_conversation} table.
 */
public class BotConversationContentValues extends AbstractContentValues {
    /**
     * Keeps at most ten released instances for reuse; releases beyond that are not kept.
     */
    private static final Pools.Pool<BotConversationContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * Returns a pooled instance as it is or a new empty one; no item values are set here.
     */
    public static BotConversationContentValues aquire() {
        BotConversationContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new BotConversationContentValues();
        }

        return contentValues;
    }

    public BotConversationContentValues() {
        // Capacity 4 is only an initial size; ContentValues grows when all five keys are put.
        super(new ContentValues(4));
    }

    /**
     * Whether pooled or new, the result holds the full-row values from setValues(item).
     */
    public static BotConversationContentValues aquire(BotConversation item) {
        BotConversationContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new BotConversationContentValues(item);
        } else {
            contentValues.setValues(item);
        }

        return contentValues;
    }

    public BotConversationContentValues(BotConversation item) {
        super(new ContentValues(4));

        setValues(item);
    }

    /**
     * A null column list means every column, the same as aquire(item).
     */
    public static BotConversationContentValues aquire(BotConversation item, List<String> columns) {
        BotConversationContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new BotConversationContentValues(item, columns);
        } else if (columns == null) {
            contentValues.setValues(item);
        } else {
            contentValues.setValues(item, columns);
        }

        return contentValues;
    }

    public BotConversationContentValues(BotConversation item, List<String> columns) {
        super(new ContentValues(4));

        if (columns == null) {
            setValues(item);
        } else {
            setValues(item, columns);
        }
    }

    /**
     * columns must not be null. _id is written only when listed and nonzero; every other listed
     * column is written even when its value is null, so a null activeSince stores an explicit
     * NULL.
     */
    public void setValues(BotConversation item, List<String> columns) {
        if (item._id != 0 && columns.contains("_id")) {
            mContentValues.put("_id", item._id);
        }

        if (columns.contains("timestamp")) {
            mContentValues.put("timestamp", item.timestamp);
        }
        if (columns.contains("reference")) {
            mContentValues.put("reference", item.reference);
        }
        if (columns.contains("active")) {
            mContentValues.put("active", item.active);
        }
        if (columns.contains("active_since")) {
            mContentValues.put("active_since", item.activeSince);
        }
    }

    /**
     * An _id of 0 counts as unset and is left out. A null activeSince leaves the key absent
     * instead of writing NULL, unlike the column-list overload. This method only puts keys and
     * never removes one already present.
     */
    public void setValues(BotConversation item) {
        if (item._id != 0L) {
            mContentValues.put("_id", item._id);
        }

        mContentValues.put("timestamp", item.timestamp);
        mContentValues.put("reference", item.reference);
        mContentValues.put("active", item.active);
        if (item.activeSince != null) {
            mContentValues.put("active_since", item.activeSince);
        }
    }

    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        // The base release runs first, and only then is this object pooled.
        super.release();

        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return BotConversationColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, BotConversationSelection where) {
        // Returns the number of rows updated. A null where passes a null selection and null args,
        // so the update is not narrowed by any where clause.
        return contentResolver.update(
                uri(),
                values(),
                where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    /**
     * Each put returns this so calls can be chained. The Null variants store an explicit NULL,
     * whereas a key that is never put leaves that column unchanged on update.
     */
    public BotConversationContentValues putTimestamp(long value) {
        mContentValues.put("timestamp", value);
        return this;
    }

    public BotConversationContentValues putTimestampNull() {
        mContentValues.putNull("timestamp");
        return this;
    }

    public BotConversationContentValues putReference(String value) {
        mContentValues.put("reference", value);
        return this;
    }

    public BotConversationContentValues putReferenceNull() {
        mContentValues.putNull("reference");
        return this;
    }

    public BotConversationContentValues putActive(boolean value) {
        mContentValues.put("active", value);
        return this;
    }

    public BotConversationContentValues putActiveNull() {
        mContentValues.putNull("active");
        return this;
    }

    public BotConversationContentValues putActiveSince(Long value) {
        mContentValues.put("active_since", value);
        return this;
    }

    public BotConversationContentValues putActiveSinceNull() {
        mContentValues.putNull("active_since");
        return this;
    }

}
