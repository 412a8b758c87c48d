/*
 * Builds filters on News rows and runs them as content resolver queries that return a NewsCursor.
 * Each column filter puts a table prefix before the column name and adds an equals, not-equals or
 * LIKE clause. query then passes the collected sel() and args() to the resolver. Instances can be
 * pooled: acquire reuses a released one or creates a new one, and release resets the uri and
 * returns the instance to the pool.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class NewsSelection extends AbstractSelection<NewsSelection> {

    /**
     * Holds at most 100 released selections. Releasing into a full pool just drops the instance,
     * and releasing an instance already in the pool makes SimplePool throw IllegalStateException.
     */
    private static final Pools.Pool<NewsSelection> POOL = new Pools.SimplePool<>(100);

    public static NewsSelection acquire() {
        // Returns null when the pool is empty, and then a fresh instance is built.
        NewsSelection instance = POOL.acquire();
        if (instance == null) {
            instance = new NewsSelection();
        } else {
            // Only reused instances go through initialize. Freshly built ones start from the
            // constructor's state.
            instance.initialize("", null);
        }
        return instance;
    }

    @Override
    public void release() {
        // The base state is released first, then uri goes back to the default, so a setUri from
        // one use does not carry over to the next acquire.
        super.release();
        uri = NewsColumns.CONTENT_URI;
        // After this call the caller must stop using the instance, because a later acquire may
        // hand it out again.
        POOL.release(this);
    }

    /**
     * Starts as the News content URI. setUri redirects every later query.
     */
    private Uri uri = NewsColumns.CONTENT_URI;

    public NewsSelection() {
        super();
    }

    public NewsSelection(String table) {
        super(table);
    }

    public NewsSelection(NewsSelection other) {
        super(other);
    }

    @Override
    public NewsSelection setTableName(String _tableName) {
        return super.setTableName(_tableName);
    }

    protected String getTableName() {
        // Passes "news." to the base class, which returns the prefix placed before every column
        // name in the filter methods below.
        return super.getTableName("news.");
    }

    public NewsSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return this.uri;
    }

    public NewsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The where clause and its arguments are whatever filters were added before this call. A
        // null cursor from the resolver gives null, not a wrapped cursor.
        Cursor queryCursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // The cursor keeps a reference to this selection.
        return queryCursor == null ? null : new NewsCursor(queryCursor, this);
    }

    public NewsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    public NewsCursor query(ContentResolver contentResolver) {
        // Requests the full News projection with no sort order.
        return query(contentResolver, NewsColumns.FULL_PROJECTION, null);
    }

    @Override
    public NewsSelection _id(long... value) {
        // The long values are boxed with toObjectArray before addEquals. The String filters below
        // pass their arrays directly.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    /**
     * Each column gets three filters: equality, inequality and LIKE. All of them return this, so
     * they can be chained before query.
     */
    public NewsSelection ref(String... value) {
        addEquals(getTableName() + "ref", value);
        return this;
    }

    public NewsSelection refNot(String... value) {
        addNotEquals(getTableName() + "ref", value);
        return this;
    }

    public NewsSelection refLike(String... value) {
        addLike(getTableName() + "ref", value);
        return this;
    }

    public NewsSelection title(String... value) {
        addEquals(getTableName() + "title", value);
        return this;
    }

    public NewsSelection titleNot(String... value) {
        addNotEquals(getTableName() + "title", value);
        return this;
    }

    public NewsSelection titleLike(String... value) {
        addLike(getTableName() + "title", value);
        return this;
    }

    public NewsSelection subtitle(String... value) {
        addEquals(getTableName() + "subtitle", value);
        return this;
    }

    public NewsSelection subtitleNot(String... value) {
        addNotEquals(getTableName() + "subtitle", value);
        return this;
    }

    public NewsSelection subtitleLike(String... value) {
        addLike(getTableName() + "subtitle", value);
        return this;
    }

    public NewsSelection body(String... value) {
        addEquals(getTableName() + "body", value);
        return this;
    }

    public NewsSelection bodyNot(String... value) {
        addNotEquals(getTableName() + "body", value);
        return this;
    }

    public NewsSelection bodyLike(String... value) {
        addLike(getTableName() + "body", value);
        return this;
    }

    public NewsSelection type(String... value) {
        addEquals(getTableName() + "type", value);
        return this;
    }

    public NewsSelection typeNot(String... value) {
        addNotEquals(getTableName() + "type", value);
        return this;
    }

    public NewsSelection typeLike(String... value) {
        addLike(getTableName() + "type", value);
        return this;
    }

    public NewsSelection publishedAt(String... value) {
        addEquals(getTableName() + "published_at", value);
        return this;
    }

    public NewsSelection publishedAtNot(String... value) {
        addNotEquals(getTableName() + "published_at", value);
        return this;
    }

    public NewsSelection publishedAtLike(String... value) {
        addLike(getTableName() + "published_at", value);
        return this;
    }

    /**
     * The image filters match the image column. They do not match img, which has no filter here.
     */
    public NewsSelection image(String... value) {
        addEquals(getTableName() + "image", value);
        return this;
    }

    public NewsSelection imageNot(String... value) {
        addNotEquals(getTableName() + "image", value);
        return this;
    }

    public NewsSelection imageLike(String... value) {
        addLike(getTableName() + "image", value);
        return this;
    }

}
