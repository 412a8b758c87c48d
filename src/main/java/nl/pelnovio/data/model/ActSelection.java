package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code act} table.
 */
public class ActSelection extends AbstractSelection<ActSelection> {
    /** Keep a SimplePool of ActSelection objects, so we can prevent allocations */
    private static final Pools.Pool<ActSelection> POOL = new Pools.SimplePool<>(100);

    /**
     * Defaults to the act content Uri; release() sets it back, so a pooled instance starts from it.
     */
    private Uri uri = ActColumns.CONTENT_URI;

    /**
     * Construct a new ActSelection.
     */
    public ActSelection() {
    }

    /**
     * Constructor with a table prefix.
     *
     * @param tablePrefix The table prefix to add before columns.
     */
    public ActSelection(String tablePrefix) {
        // Passes the table prefix to the base class, which handles its use in the column names.
        super(tablePrefix);
    }

    /**
     * Copy constructor, copies a selection from another ActSelection.
     *
     * @param other The selection to copy from.
     */
    public ActSelection(ActSelection other) {
        // Copies only what the base class holds; the Uri of the other selection is not copied.
        super(other);
    }

    /**
     * Acquire a new ActSelection object. If one is available in
     * the pool, it will be reused. Reserve the object using
     * this method and release it again using {@link #release()}.
     *
     * @return An ActSelection object.
     */
    public static ActSelection acquire() {
        // The pool holds at most 100 instances and returns null when it is empty.
        ActSelection act = POOL.acquire();
        if (act == null) {
            // No pooled object available, create new one
            act = new ActSelection();
        } else {
            // Re-initialize pooled object
            act.initialize("", null);
        }
        // A new instance starts from its constructor state; only pooled instances go through
        // initialize.
        return act;
    }

    @Override
    public void release() {
        // The base class is released before the object goes back into the pool. Do not use the
        // object after this call. SimplePool throws IllegalStateException if the same instance is
        // released twice, and it drops the instance when the pool already holds 100.
        super.release();
        uri = ActColumns.CONTENT_URI;
        POOL.release(this);
    }

    @Override
    public ActSelection setTableName(String tableName) {
        // Overridden only to return ActSelection, so chained calls keep the subclass type.
        return super.setTableName(tableName);
    }

    protected String getTableName() {
        // Every column filter below puts this value in front of the bare column name, so all
        // conditions share one qualifier.
        return super.getTableName("act.");
    }

    /**
     * Set the {@link Uri} to query with this selection.
     *
     * @param uri The {@link Uri} to set.
     * @return {@code this}
     */
    public ActSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Get the {@link Uri} to query with this selection.
     *
     * @return The {@link Uri} that was set, by default the act content Uri.
     */
    public Uri uri() {
        return uri;
    }

    /**
     * Query the content Uri with this selection.
     *
     * @param contentResolver The content resolver to use.
     * @param projection The columns to return.
     * @param sortOrder How to order the rows, generally SQL, e.g. "count DESC".
     * @return A {@link ActCursor} with {@code contentResolver.query(this.uri(), projection, this.sel(), this.args(), sortOrder)}
     */
    public ActCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The selection string and arguments come from the conditions added so far, in the order
        // they were added.
        Cursor cursor = contentResolver.query(this.uri(), projection, sel(), args(), sortOrder);
        // The resolver can return null; in that case null is returned instead of a wrapped cursor,
        // so callers must check for it.
        return cursor == null ? null : new ActCursor(cursor, this);
    }

    /**
     * Query the content Uri with this selection.
     *
     * @param contentResolver The content resolver to use.
     * @param projection The columns to return.
     * @return A {@link ActCursor} with {@code contentResolver.query(this.uri(), projection, this.sel(), this.args(), null)}
     */
    public ActCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the content Uri with this selection.
     *
     * @param contentResolver The content resolver to use.
     * @return A {@link ActCursor} with {@code contentResolver.query(this.uri(), ActColumns.FULL_PROJECTION, this.sel(), this.args(), null)}
     */
    public ActCursor query(ContentResolver contentResolver) {
        // Without an explicit projection, all act columns are queried in FULL_PROJECTION order,
        // with no sort order.
        return query(contentResolver, ActColumns.FULL_PROJECTION, null);
    }

    /**
     * Equals selection on {@code act._id} column.
     *
     * @param value The columns must be equal to this.
     * @return {@code this}
     */
    @Override
    public ActSelection _id(long... value) {
        // The primitive ids are boxed so they can be passed to addEquals.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    /**
     * Equals selection on {@code act.reference} column.
     *
     * @return {@code this}
     */
    public ActSelection reference(String... value) {
        // Each filter call adds a condition to this same selection and returns it, so calls can be
        // chained.
        addEquals(getTableName() + "reference", value);
        return this;
    }

    /**
     * Not equals selection on {@code act.reference} column.
     *
     * @param value The columns must not be equal to this.
     * @return {@code this}
     */
    public ActSelection referenceNot(String... value) {
        addNotEquals(getTableName() + "reference", value);
        return this;
    }

    /**
     * Like selection on {@code act.reference} column.
     *
     * @param value The columns must be like to this.
     * @return {@code this}
     */
    public ActSelection referenceLike(String... value) {
        addLike(getTableName() + "reference", value);
        return this;
    }

    /**
     * Equals selection on {@code act.label} column.
     *
     * @return {@code this}
     */
    public ActSelection label(String... value) {
        addEquals(getTableName() + "label", value);
        return this;
    }

    /**
     * Not equals selection on {@code act.label} column.
     *
     * @param value The columns must not be equal to this.
     * @return {@code this}
     */
    public ActSelection labelNot(String... value) {
        addNotEquals(getTableName() + "label", value);
        return this;
    }

    /**
     * Like selection on {@code act.label} column.
     *
     * @param value The columns must be like to this.
     * @return {@code this}
     */
    public ActSelection labelLike(String... value) {
        addLike(getTableName() + "label", value);
        return this;
    }

    /**
     * Equals selection on {@code act.bio} column.
     *
     * @return {@code this}
     */
    public ActSelection bio(String... value) {
        addEquals(getTableName() + "bio", value);
        return this;
    }

    /**
     * Not equals selection on {@code act.bio} column.
     *
     * @param value The columns must not be equal to this.
     * @return {@code this}
     */
    public ActSelection bioNot(String... value) {
        addNotEquals(getTableName() + "bio", value);
        return this;
    }

    /**
     * Like selection on {@code act.bio} column.
     *
     * @param value The columns must be like to this.
     * @return {@code this}
     */
    public ActSelection bioLike(String... value) {
        addLike(getTableName() + "bio", value);
        return this;
    }

    /**
     * Equals selection on {@code act.genre} column.
     *
     * @return {@code this}
     */
    public ActSelection genre(String... value) {
        addEquals(getTableName() + "genre", value);
        return this;
    }

    /**
     * Not equals selection on {@code act.genre} column.
     *
     * @param value The columns must not be equal to this.
     * @return {@code this}
     */
    public ActSelection genreNot(String... value) {
        addNotEquals(getTableName() + "genre", value);
        return this;
    }

    /**
     * Like selection on {@code act.genre} column.
     *
     * @param value The columns must be like to this.
     * @return {@code this}
     */
    public ActSelection genreLike(String... value) {
        addLike(getTableName() + "genre", value);
        return this;
    }

    /**
     * Equals selection on {@code act.link_youtube} column.
     *
     * @return {@code this}
     */
    public ActSelection linkYoutube(String... value) {
        addEquals(getTableName() + "link_youtube", value);
        return this;
    }

    /**
     * Not equals selection on {@code act.link_youtube} column.
     *
     * @param value The columns must not be equal to this.
     * @return {@code this}
     */
    public ActSelection linkYoutubeNot(String... value) {
        addNotEquals(getTableName() + "link_youtube", value);
        return this;
    }

    /**
     * Like selection on {@code act.link_youtube} column.
     *
     * @param value The columns must be like to this.
     * @return {@code this}
     */
    public ActSelection linkYoutubeLike(String... value) {
        addLike(getTableName() + "link_youtube", value);
        return this;
    }

    /**
     * Equals selection on {@code act.link_spotify} column.
     *
     * @return {@code this}
     */
    public ActSelection linkSpotify(String... value) {
        addEquals(getTableName() + "link_spotify", value);
        return this;
    }

    /**
     * Not equals selection on {@code act.link_spotify} column.
     *
     * @param value The columns must not be equal to this.
     * @return {@code this}
     */
    public ActSelection linkSpotifyNot(String... value) {
        addNotEquals(getTableName() + "link_spotify", value);
        return this;
    }

    /**
     * Like selection on {@code act.link_spotify} column.
     *
     * @param value The columns must be like to this.
     * @return {@code this}
     */
    public ActSelection linkSpotifyLike(String... value) {
        addLike(getTableName() + "link_spotify", value);
        return this;
    }
}
