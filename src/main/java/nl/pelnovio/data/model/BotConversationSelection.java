package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code bot_conversation} table.
 */
public class BotConversationSelection extends AbstractSelection<BotConversationSelection> {

    private Uri uri = BotConversationColumns.CONTENT_URI;

    /**
     * Keeps up to 100 released selections. Releasing one twice throws.
     */
    private final static Pools.Pool<BotConversationSelection> POOL = new Pools.SimplePool<>(100);

    /**
     * Instantiate a new Selection without any table prefix.
     */
    public BotConversationSelection() {
        super();
    }

    /**
     * Instantiate a new Selection with a table prefix.
     *
     * @param prefix The prefix to add to the columns.
     */
    public BotConversationSelection(String prefix) {
        super(prefix);
    }

    /**
     * Instantiate a new Selection as a copy from another Selection.
     */
    public BotConversationSelection(BotConversationSelection other) {
        super(other);
    }

    public static BotConversationSelection acquire() {
        BotConversationSelection selection = POOL.acquire();
        if (selection == null) {
            selection = new BotConversationSelection();
        } else {
            // A pooled selection is reset through initialize; release already reset its uri.
            selection.initialize("", null);
        }

        return selection;
    }

    @Override
    public void release() {
        super.release();

        uri = BotConversationColumns.CONTENT_URI;
        POOL.release(this);
    }

    @Override
    public BotConversationSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    protected String getTableName() {
        // Column names are appended to this result with no separator, so the default passed here
        // ends in its own dot.
        return super.getTableName("bot_conversation.");
    }

    public BotConversationSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }
    @Override
    public Uri uri() {
        return uri;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection The projection to use.
     * @param sortOrder The sort order.
     * @return A {@link BotConversationCursor} object, which is positioned before the first entry, or null.
     */
    public BotConversationCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // Returns null when the provider gives no cursor. Otherwise the caller must close the
        // cursor, which keeps a reference to this selection.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        } else {
            return new BotConversationCursor(cursor, this);
        }
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection The projection to use.
     * @return A {@link BotConversationCursor} object, which is positioned before the first entry, or null.
     */
    public BotConversationCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@link BotConversationCursor} object, which is positioned before the first entry, or null.
     */
    public BotConversationCursor query(ContentResolver contentResolver) {
        // Uses the full projection and the provider's default order.
        return query(contentResolver, BotConversationColumns.FULL_PROJECTION, null);
    }

    @Override
    public BotConversationSelection _id(long... value) {
        // toObjectArray boxes the primitive varargs. Each filter method returns this, so calls
        // chain.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    public BotConversationSelection timestamp(long... value) {
        addEquals(getTableName() + "timestamp", toObjectArray(value));
        return this;
    }

    public BotConversationSelection timestampNot(long... value) {
        addNotEquals(getTableName() + "timestamp", toObjectArray(value));
        return this;
    }

    public BotConversationSelection reference(String... value) {
        addEquals(getTableName() + "reference", value);
        return this;
    }

    public BotConversationSelection referenceNot(String... value) {
        addNotEquals(getTableName() + "reference", value);
        return this;
    }

    public BotConversationSelection referenceLike(String... value) {
        addLike(getTableName() + "reference", value);
        return this;
    }

    public BotConversationSelection active(boolean... value) {
        addEquals(getTableName() + "active", toObjectArray(value));
        return this;
    }

    public BotConversationSelection activeNot(boolean... value) {
        addNotEquals(getTableName() + "active", toObjectArray(value));
        return this;
    }

    public BotConversationSelection activeSince(Long... value) {
        addEquals(getTableName() + "active_since", value);
        return this;
    }

    public BotConversationSelection activeSinceNot(Long... value) {
        addNotEquals(getTableName() + "active_since", value);
        return this;
    }

}
