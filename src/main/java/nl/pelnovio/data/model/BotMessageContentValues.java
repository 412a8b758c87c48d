/*
 * Builds the ContentValues used to write BotMessage rows through a ContentResolver, either copied
 * from a BotMessage (every column or a chosen subset) or set one column at a time with chained put
 * methods. Instances come from a static pool through the aquire overloads and go back to it
 * through release, so a caller should not touch an instance after releasing it. The setValues
 * methods and the put methods only add or overwrite keys, and clear is the only method here that
 * removes them. update sends the collected values to BotMessageColumns.CONTENT_URI, filtered by an
 * optional BotMessageSelection.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Fields to hold all the data for a single question or response.
 */
public class BotMessageContentValues extends AbstractContentValues {
    /**
     * Shared by every aquire overload and filled by release. It keeps at most 10 idle instances,
     * and an instance released while the pool is full is simply dropped.
     */
    private static final Pools.Pool<BotMessageContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * Returns a pooled instance when one is idle, otherwise a new empty one. A pooled instance is
     * handed back without calling clear or setValues, so it holds whatever keys it held when it
     * was released.
     */
    public static BotMessageContentValues aquire() {
        BotMessageContentValues botMessageContentValues = POOL.acquire();
        if (botMessageContentValues == null) {
            botMessageContentValues = new BotMessageContentValues();
        }
        return botMessageContentValues;
    }

    public BotMessageContentValues() {
        super(new ContentValues(8));
    }

    /**
     * A new instance is filled by its constructor, and a pooled one gets setValues(item) on top of
     * the keys it already has. Either way, every column of item is written.
     */
    public static BotMessageContentValues aquire(BotMessage item) {
        BotMessageContentValues botMessageContentValues = POOL.acquire();
        if (botMessageContentValues == null) {
            botMessageContentValues = new BotMessageContentValues(item);
        } else {
            botMessageContentValues.setValues(item);
        }
        return botMessageContentValues;
    }

    public BotMessageContentValues(BotMessage item) {
        super(new ContentValues(8));
        setValues(item);
    }

    /**
     * A null column list means every column, in both the new and the pooled branch, so the result
     * matches aquire(item).
     */
    public static BotMessageContentValues aquire(BotMessage item, List<String> columns) {
        BotMessageContentValues botMessageContentValues = POOL.acquire();
        if (botMessageContentValues == null) {
            botMessageContentValues = new BotMessageContentValues(item, columns);
        } else if (columns == null) {
            botMessageContentValues.setValues(item);
        } else {
            botMessageContentValues.setValues(item, columns);
        }
        return botMessageContentValues;
    }

    public BotMessageContentValues(BotMessage item, List<String> columns) {
        super(new ContentValues(8));
        // A null column list writes every column, just as setValues(item) does.
        if (columns == null) {
            setValues(item);
        } else {
            setValues(item, columns);
        }
    }

    /**
     * Writes only the columns named in columns, which must not be null. _ID is written only when
     * it is listed and item._id is not 0. For example, with columns [body, sender] only BODY and
     * SENDER are put, and every other key stays as it was.
     */
    public void setValues(BotMessage item, List<String> columns) {
        if (item._id != 0 && columns.contains(BotMessageColumns._ID)) {
            mContentValues.put(BotMessageColumns._ID, item._id);
        }
        if (columns.contains(BotMessageColumns.ID)) {
            mContentValues.put(BotMessageColumns.ID, item.id);
        }
        if (columns.contains(BotMessageColumns.BODY)) {
            mContentValues.put(BotMessageColumns.BODY, item.body);
        }
        if (columns.contains(BotMessageColumns.SENDER)) {
            mContentValues.put(BotMessageColumns.SENDER, item.sender);
        }
        if (columns.contains(BotMessageColumns.SCHEDULED_DATE)) {
            mContentValues.put(BotMessageColumns.SCHEDULED_DATE, item.scheduledDate);
        }
        if (columns.contains(BotMessageColumns.IMAGE)) {
            mContentValues.put(BotMessageColumns.IMAGE, item.image);
        }
        if (columns.contains(BotMessageColumns.TYPE)) {
            mContentValues.put(BotMessageColumns.TYPE, item.type);
        }
        if (columns.contains(BotMessageColumns.ACTION)) {
            mContentValues.put(BotMessageColumns.ACTION, item.action);
        }
        if (columns.contains(BotMessageColumns.INITIAL_MESSAGE)) {
            mContentValues.put(BotMessageColumns.INITIAL_MESSAGE, item.initialMessage);
        }
    }

    /**
     * Writes every column except _ID when item._id is 0. Treating 0 as an unset _id keeps a zero
     * key out of the values.
     */
    public void setValues(BotMessage item) {
        if (item._id != 0) {
            mContentValues.put(BotMessageColumns._ID, item._id);
        }
        mContentValues.put(BotMessageColumns.ID, item.id);
        mContentValues.put(BotMessageColumns.BODY, item.body);
        mContentValues.put(BotMessageColumns.SENDER, item.sender);
        mContentValues.put(BotMessageColumns.SCHEDULED_DATE, item.scheduledDate);
        mContentValues.put(BotMessageColumns.IMAGE, item.image);
        mContentValues.put(BotMessageColumns.TYPE, item.type);
        mContentValues.put(BotMessageColumns.ACTION, item.action);
        mContentValues.put(BotMessageColumns.INITIAL_MESSAGE, item.initialMessage);
    }


    /**
     * Removes every key, including keys left by an earlier use of a pooled instance.
     */
    public void clear() {
        mContentValues.clear();
    }

    /**
     * The base class release runs first, then the instance goes back to POOL. Releasing an
     * instance a second time before it is acquired again makes SimplePool throw
     * IllegalStateException.
     */
    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }


    @Override
    public Uri uri() {
        return BotMessageColumns.CONTENT_URI;
    }

    /**
     * A null where sends null as both the selection and its arguments, so no filter is passed to
     * the provider. The return value is the row count the provider reports.
     */
    public int update(ContentResolver contentResolver, BotMessageSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where != null ? where.args() : null);
    }

    public BotMessageContentValues putId(String value) {
        mContentValues.put(BotMessageColumns.ID, value);
        return this;
    }

    /**
     * Stores an explicit null for the column. This differs from leaving the key out, which leaves
     * that column untouched on update.
     */
    public BotMessageContentValues putIdNull() {
        mContentValues.putNull(BotMessageColumns.ID);
        return this;
    }

    public BotMessageContentValues putBody(String value) {
        mContentValues.put(BotMessageColumns.BODY, value);
        return this;
    }

    public BotMessageContentValues putBodyNull() {
        mContentValues.putNull(BotMessageColumns.BODY);
        return this;
    }

    public BotMessageContentValues putSender(String value) {
        mContentValues.put(BotMessageColumns.SENDER, value);
        return this;
    }

    public BotMessageContentValues putSenderNull() {
        mContentValues.putNull(BotMessageColumns.SENDER);
        return this;
    }

    public BotMessageContentValues putScheduledDate(long value) {
        mContentValues.put(BotMessageColumns.SCHEDULED_DATE, value);
        return this;
    }

    public BotMessageContentValues putScheduledDateNull() {
        mContentValues.putNull(BotMessageColumns.SCHEDULED_DATE);
        return this;
    }

    public BotMessageContentValues putImage(String value) {
        mContentValues.put(BotMessageColumns.IMAGE, value);
        return this;
    }

    public BotMessageContentValues putImageNull() {
        mContentValues.putNull(BotMessageColumns.IMAGE);
        return this;
    }

    public BotMessageContentValues putType(String value) {
        mContentValues.put(BotMessageColumns.TYPE, value);
        return this;
    }

    public BotMessageContentValues putTypeNull() {
        mContentValues.putNull(BotMessageColumns.TYPE);
        return this;
    }

    public BotMessageContentValues putAction(String value) {
        mContentValues.put(BotMessageColumns.ACTION, value);
        return this;
    }

    public BotMessageContentValues putActionNull() {
        mContentValues.putNull(BotMessageColumns.ACTION);
        return this;
    }

    /**
     * The boolean is stored as a Boolean under INITIAL_MESSAGE. putInitialMessageNull stores null
     * instead.
     */
    public BotMessageContentValues putInitialMessage(boolean value) {
        mContentValues.put(BotMessageColumns.INITIAL_MESSAGE, value);
        return this;
    }

    public BotMessageContentValues putInitialMessageNull() {
        mContentValues.putNull(BotMessageColumns.INITIAL_MESSAGE);
        return this;
    }
}
