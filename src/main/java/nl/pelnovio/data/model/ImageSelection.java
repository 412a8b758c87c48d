package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code image} table.
 * <p/>
 * Selection objects can be used to select which data must be included in an {@link ImageCursor} and
 * for updating the database.
 */
@SuppressWarnings("unused")
public class ImageSelection extends AbstractSelection<ImageSelection> {
    /**
     * Up to 100 released selections are kept for reuse. SimplePool drops any release beyond that.
     */
    private static final int POOL_SIZE = 100;
    private static final Pools.Pool<ImageSelection> POOL = new Pools.SimplePool<>(POOL_SIZE);
    /**
     * Every instance starts with the default content URI. setUri overrides it for that instance
     * only.
     */
    private Uri uri = ImageColumns.CONTENT_URI;

    /**
     * @see AbstractSelection#AbstractSelection()
     */
    public ImageSelection() {
        super();
    }

    /**
     * @see AbstractSelection#AbstractSelection(String)
     */
    public ImageSelection(String tableName) {
        super(tableName);
    }

    public ImageSelection(ImageSelection copy) {
        super(copy);
    }

    /**
     * Get an instance from the pool or if no instance is available create a new one.
     */
    public static ImageSelection acquire() {
        // A pooled instance goes through initialize("", null) before it is returned. A new
        // instance starts from the default constructor.
        ImageSelection instance = POOL.acquire();
        // A reused instance had its uri reset by release.
        if (instance == null) {
            instance = new ImageSelection();
        } else {
            instance.initialize("", null);
        }
        return instance;
    }

    /**
     * @see AbstractSelection#release()
     */
    @Override
    public void release() {
        // After release the instance belongs to the pool, and a later acquire may hand it out
        // again, so the caller must stop using it. Releasing the same instance twice makes
        // SimplePool throw IllegalStateException.
        super.release();
        uri = ImageColumns.CONTENT_URI;
        POOL.release(this);
    }

    /**
     * @see AbstractSelection#setTableName(String)
     */
    @Override
    public ImageSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    /**
     * @see AbstractSelection#getTableName(String)
     */
    protected String getTableName() {
        // Every filter method below prepends this result to the column name it filters on.
        return super.getTableName("image.");
    }

    /**
     * Set a custom URI to use for a query request or update instead of the default.
     */
    public ImageSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return this.uri;
    }

    /**
     * Query the {@code content://} with the specified projection.
     * <p/>
     * {@link ImageSelection} is used for the selection.
     */
    public ImageCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // ContentResolver.query can return null, for example when no provider answers. In that
        // case this method returns null instead of a wrapping cursor. A cursor that is returned
        // must be closed by the caller.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        return cursor == null ? null : new ImageCursor(cursor, this);
    }

    /**
     * Query the {@code content://} with the specified projection in no particular sort order.
     * <p/>
     * {@link ImageSelection} is used for the selection.
     */
    public ImageCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the {@code content://} with the full projection in no particular sort order.
     * <p/>
     * {@link ImageSelection} is used for the selection.
     */
    public ImageCursor query(ContentResolver contentResolver) {
        return query(contentResolver, ImageColumns.FULL_PROJECTION, null);
    }

    /**
     * @see AbstractSelection#_id(long...)
     */
    @Override
    public ImageSelection _id(long... values) {
        // Primitive arrays are boxed with toObjectArray because addEquals and addNotEquals take
        // object values. The int filters for height and width do the same.
        addEquals(getTableName() + "_id", toObjectArray(values));
        return this;
    }

    /**
     * @see ImageColumns#URL
     */
    public ImageSelection url(String... values) {
        addEquals(getTableName() + "url", values);
        return this;
    }

    /**
     * @see ImageColumns#URL
     */
    public ImageSelection urlNot(String... values) {
        addNotEquals(getTableName() + "url", values);
        return this;
    }

    /**
     * @see ImageColumns#URL
     */
    public ImageSelection urlLike(String... values) {
        // The values are used as LIKE patterns, so any wildcards must be part of the values
        // themselves.
        addLike(getTableName() + "url", values);
        return this;
    }

    /**
     * @see ImageColumns#PURPOSE
     */
    public ImageSelection purpose(String... values) {
        addEquals(getTableName() + "purpose", values);
        return this;
    }

    /**
     * @see ImageColumns#PURPOSE
     */
    public ImageSelection purposeNot(String... values) {
        addNotEquals(getTableName() + "purpose", values);
        return this;
    }

    /**
     * @see ImageColumns#PURPOSE
     */
    public ImageSelection purposeLike(String... values) {
        addLike(getTableName() + "purpose", values);
        return this;
    }

    /**
     * @see ImageColumns#MIME_TYPE
     */
    public ImageSelection mimeType(String... values) {
        addEquals(getTableName() + "mime_type", values);
        return this;
    }

    /**
     * @see ImageColumns#MIME_TYPE
     */
    public ImageSelection mimeTypeNot(String... values) {
        addNotEquals(getTableName() + "mime_type", values);
        return this;
    }

    /**
     * @see ImageColumns#MIME_TYPE
     */
    public ImageSelection mimeTypeLike(String... values) {
        addLike(getTableName() + "mime_type", values);
        return this;
    }

    /**
     * @see ImageColumns#HEIGHT
     */
    public ImageSelection height(int... values) {
        addEquals(getTableName() + "height", toObjectArray(values));
        return this;
    }

    /**
     * @see ImageColumns#HEIGHT
     */
    public ImageSelection heightNot(int... values) {
        addNotEquals(getTableName() + "height", toObjectArray(values));
        return this;
    }

    /**
     * @see ImageColumns#WIDTH
     */
    public ImageSelection width(int... values) {
        addEquals(getTableName() + "width", toObjectArray(values));
        return this;
    }

    /**
     * @see ImageColumns#WIDTH
     */
    public ImageSelection widthNot(int... values) {
        addNotEquals(getTableName() + "width", toObjectArray(values));
        return this;
    }
}
