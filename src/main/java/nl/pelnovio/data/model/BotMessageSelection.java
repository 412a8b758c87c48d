/*
 * Builds the WHERE clause and arguments for queries against BotMessage rows, and runs the query
 * through a ContentResolver to get back a BotMessageCursor. Filter methods chain: each one adds a
 * condition on a column through the base class and returns this. Instances can come from a static
 * pool via acquire and go back via release, which also resets the target uri. query sends uri(),
 * the projection, sel() and args() to the ContentResolver.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Fields to hold all the data for a single question or response.
 */
public class BotMessageSelection extends AbstractSelection<BotMessageSelection> {

    /**
     * Holds at most 100 idle selections. A selection released while the pool is full is dropped.
     */
    private static final Pools.Pool<BotMessageSelection> POOL = new Pools.SimplePool<>(100);

    private Uri uri = BotMessageColumns.CONTENT_URI;

    /**
     * A pooled selection is cleared with initialize before it is handed out, so conditions from
     * its previous use are not carried over.
     */
    public static BotMessageSelection acquire() {
        BotMessageSelection sel = POOL.acquire();

        if (sel == null) {
            sel = new BotMessageSelection();
        } else {
            // Only reused instances are reinitialized. Their uri was reset by release.
            sel.initialize("", null);
        }

        return sel;
    }

    public BotMessageSelection() {
    }

    public BotMessageSelection(String tableName) {
        super(tableName);
    }

    public BotMessageSelection(BotMessageSelection original) {
        super(original);
    }

    /**
     * uri goes back to CONTENT_URI before the instance enters the pool, so a uri set with setUri
     * never reaches the next caller. Releasing the same selection twice without acquiring it makes
     * SimplePool throw IllegalStateException.
     */
    @Override
    public void release() {
        super.release();
        uri = BotMessageColumns.CONTENT_URI;
        POOL.release(this);
    }

    @Override
    public BotMessageSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    /**
     * Passes "bot_message." to the base class as the default prefix. Each filter method puts the
     * result in front of its column name.
     */
    protected String getTableName() {
        return super.getTableName(BotMessageColumns.TABLE_NAME + ".");
    }

    public BotMessageSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return this.uri;
    }

    /**
     * A null cursor from the resolver is returned as null and not wrapped. Otherwise the cursor is
     * wrapped together with this selection.
     */
    public BotMessageCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);

        if (cursor == null)
            return null;

        return new BotMessageCursor(cursor, this);
    }

    public BotMessageCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Uses FULL_PROJECTION, whose columns are all written as "bot_message.<column>".
     */
    public BotMessageCursor query(ContentResolver contentResolver) {
        return query(contentResolver, BotMessageColumns.FULL_PROJECTION, null);
    }

    /**
     * The long values go through toObjectArray before addEquals, while the String filters below
     * pass their arrays as they are.
     */
    @Override
    public BotMessageSelection _id(long... value) {
        addEquals(getTableName() + BotMessageColumns._ID, toObjectArray(value));
        return this;
    }

    public BotMessageSelection id(String... value) {
        addEquals(getTableName() + BotMessageColumns.ID, value);
        return this;
    }

    public BotMessageSelection idNot(String... value) {
        addNotEquals(getTableName() + BotMessageColumns.ID, value);
        return this;
    }

    /**
     * The Like variants exist only for text columns. scheduledDate and initialMessage support only
     * equality and inequality.
     */
    public BotMessageSelection idLike(String... value) {
        addLike(getTableName() + BotMessageColumns.ID, value);
        return this;
    }

    public BotMessageSelection body(String... value) {
        addEquals(getTableName() + BotMessageColumns.BODY, value);
        return this;
    }

    public BotMessageSelection bodyNot(String... value) {
        addNotEquals(getTableName() + BotMessageColumns.BODY, value);
        return this;
    }

    public BotMessageSelection bodyLike(String... value) {
        addLike(getTableName() + BotMessageColumns.BODY, value);
        return this;
    }

    public BotMessageSelection sender(String... value) {
        addEquals(getTableName() + BotMessageColumns.SENDER, value);
        return this;
    }

    public BotMessageSelection senderNot(String... value) {
        addNotEquals(getTableName() + BotMessageColumns.SENDER, value);
        return this;
    }

    public BotMessageSelection senderLike(String... value) {
        addLike(getTableName() + BotMessageColumns.SENDER, value);
        return this;
    }

    /**
     * scheduledDate and scheduledDateNot compare exact long values, and this class has no range
     * filter for them.
     */
    public BotMessageSelection scheduledDate(long... value) {
        addEquals(getTableName() + BotMessageColumns.SCHEDULED_DATE, toObjectArray(value));
        return this;
    }

    public BotMessageSelection scheduledDateNot(long... value) {
        addNotEquals(getTableName() + BotMessageColumns.SCHEDULED_DATE, toObjectArray(value));
        return this;
    }

    public BotMessageSelection image(String... value) {
        addEquals(getTableName() + BotMessageColumns.IMAGE, value);
        return this;
    }

    public BotMessageSelection imageNot(String... value) {
        addNotEquals(getTableName() + BotMessageColumns.IMAGE, value);
        return this;
    }

    public BotMessageSelection imageLike(String... value) {
        addLike(getTableName() + BotMessageColumns.IMAGE, value);
        return this;
    }

    public BotMessageSelection type(String... value) {
        addEquals(getTableName() + BotMessageColumns.TYPE, value);
        return this;
    }

    public BotMessageSelection typeNot(String... value) {
        addNotEquals(getTableName() + BotMessageColumns.TYPE, value);
        return this;
    }

    public BotMessageSelection typeLike(String... value) {
        addLike(getTableName() + BotMessageColumns.TYPE, value);
        return this;
    }

    public BotMessageSelection action(String... value) {
        addEquals(getTableName() + BotMessageColumns.ACTION, value);
        return this;
    }

    public BotMessageSelection actionNot(String... value) {
        addNotEquals(getTableName() + BotMessageColumns.ACTION, value);
        return this;
    }

    public BotMessageSelection actionLike(String... value) {
        addLike(getTableName() + BotMessageColumns.ACTION, value);
        return this;
    }

    public BotMessageSelection initialMessage(boolean... value) {
        addEquals(getTableName() + BotMessageColumns.INITIAL_MESSAGE, toObjectArray(value));
        return this;
    }

    public BotMessageSelection initialMessageNot(boolean... value) {
        addNotEquals(getTableName() + BotMessageColumns.INITIAL_MESSAGE, toObjectArray(value));
        return this;
    }
}
