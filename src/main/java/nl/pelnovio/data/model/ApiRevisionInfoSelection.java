package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection wrapper for the {@code api_revision_info} table.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class ApiRevisionInfoSelection extends AbstractSelection<ApiRevisionInfoSelection> {
    // Keeps up to 100 idle selections for reuse through acquire and release.
    private static final Pools.Pool<ApiRevisionInfoSelection> POOL = new Pools.SimplePool<>(100);
    // Defaults to the table's content URI; release sets it back, so a recycled instance starts from it.
    private Uri uri = ApiRevisionInfoColumns.CONTENT_URI;

    public ApiRevisionInfoSelection() {
        super();
    }

    public ApiRevisionInfoSelection(String prefix) {
        super(prefix);
    }

    public ApiRevisionInfoSelection(ApiRevisionInfoSelection parentSelection) {
        super(parentSelection);
    }

    /**
     * Returns a recycled selection.
     *
     * @return Selection instance
     */
    public static ApiRevisionInfoSelection acquire() {
        ApiRevisionInfoSelection selection = POOL.acquire();
        if (selection == null) {
            selection = new ApiRevisionInfoSelection();
        } else {
            // Only recycled instances are reinitialised. A new one comes straight from the
            // constructor.
            selection.initialize("", null);
        }

        return selection;
    }

    @Override
    public void release() {
        super.release();
        // This object must not be used after release, because acquire can hand the same instance
        // to another caller.
        uri = ApiRevisionInfoColumns.CONTENT_URI;
        POOL.release(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ApiRevisionInfoSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    protected String getTableName() {
        // The filter methods below prepend the result to every column name. The argument is this
        // table's name followed by a dot.
        return super.getTableName("api_revision_info.");
    }

    @SuppressWarnings("unchecked")
    public ApiRevisionInfoSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Returns the selection's content URI.
     *
     * @return Content URI
     */
    @Override
    public Uri uri() {
        return uri;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param columns         The columns to query.
     * @param orderBy         The default order for this table.
     * @return A {@link ApiRevisionInfoCursor} object, which is positioned before the first entry, or null.
     */
    @SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions"})
    public ApiRevisionInfoCursor query(ContentResolver contentResolver, String[] columns, String orderBy) {
        Cursor c = contentResolver.query(uri(), columns, sel(), args(), orderBy);
        // If the resolver returns a null cursor, null is returned rather than a wrapper. The
        // wrapper keeps a reference to this selection.
        return c == null ? null : new ApiRevisionInfoCursor(c, this);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param columns         The columns to query.
     * @return A {@link ApiRevisionInfoCursor} object, which is positioned before the first entry, or null.
     */
    public ApiRevisionInfoCursor query(ContentResolver contentResolver, String[] columns) {
        return query(contentResolver, columns, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@link ApiRevisionInfoCursor} object, which is positioned before the first entry, or null.
     */
    public ApiRevisionInfoCursor query(ContentResolver contentResolver) {
        // Without an explicit projection, every column is queried, each qualified with the table
        // name.
        return query(contentResolver, ApiRevisionInfoColumns.FULL_PROJECTION);
    }

    @Override
    public ApiRevisionInfoSelection _id(long... values) {
        // All the given values go into a single equality filter on one column.
        addEquals(getTableName() + "_id", toObjectArray(values));
        return this;
    }

    public ApiRevisionInfoSelection id(long... values) {
        addEquals(getTableName() + "id", toObjectArray(values));
        return this;
    }

    public ApiRevisionInfoSelection idNot(long... values) {
        addNotEquals(getTableName() + "id", toObjectArray(values));
        return this;
    }

    public ApiRevisionInfoSelection revision(int... values) {
        addEquals(getTableName() + "revision", toObjectArray(values));
        return this;
    }

    public ApiRevisionInfoSelection revisionNot(int... values) {
        addNotEquals(getTableName() + "revision", toObjectArray(values));
        return this;
    }

    public ApiRevisionInfoSelection status(String... values) {
        addEquals(getTableName() + "status", values);
        return this;
    }

    public ApiRevisionInfoSelection statusNot(String... values) {
        addNotEquals(getTableName() + "status", values);
        return this;
    }

    public ApiRevisionInfoSelection statusLike(String... values) {
        addLike(getTableName() + "status", values);
        return this;
    }
}
