/*
 * Builds filter clauses for the ref_bot_message table and runs them as content queries, returning
 * the matching rows wrapped in a RefBotMessageCursor. Each filter method adds a condition on a
 * table-qualified column and returns this, so calls chain. query then passes the built sel() and
 * args() with the current URI to the ContentResolver. Instances can be recycled through a shared
 * pool via acquire and release.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * SQL select clause for the {@code ref_bot_message} table.
 */
public class RefBotMessageSelection extends AbstractSelection<RefBotMessageSelection> {

    /**
     * Static, so shared by every caller; keeps at most 100 released instances and drops further
     * ones.
     */
    private static final Pools.Pool<RefBotMessageSelection> POOL = new Pools.SimplePool<>(100);

    private Uri uri = RefBotMessageColumns.CONTENT_URI;

    public RefBotMessageSelection() {
    }

    public RefBotMessageSelection(String prefix) {
        super(prefix);
    }

    public RefBotMessageSelection(RefBotMessageSelection selection) {
        super(selection);
    }

    public static RefBotMessageSelection acquire() {
        RefBotMessageSelection instance = POOL.acquire();
        // A new instance is built only when the pool is empty; a reused one goes through
        // initialize first.
        if (instance == null) {
            instance = new RefBotMessageSelection();
        } else {
            instance.initialize("", null);
        }
        return instance;
    }

    public void release() {
        super.release();
        // Restores the default URI so a later acquire does not inherit one set through setUri.
        uri = RefBotMessageColumns.CONTENT_URI;
        // After this the instance may be handed out again by acquire, so the caller must drop its
        // reference; SimplePool throws if the same instance is released twice.
        POOL.release(this);
    }

    public RefBotMessageSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    protected String getTableName() {
        // "ref_bot_message." is the qualifier passed to the base, so with the default a filter
        // such as parentReference("a") targets ref_bot_message.parent_reference.
        return super.getTableName("ref_bot_message.");
    }

    public RefBotMessageSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return this.uri;
    }

    public RefBotMessageCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // A null cursor from the resolver is passed on as null; otherwise the wrapper is given
        // this selection.
        return cursor == null ? null : new RefBotMessageCursor(cursor, this);
    }

    public RefBotMessageCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    public RefBotMessageCursor query(ContentResolver contentResolver) {
        // Defaults to the full projection and no sort order.
        return query(contentResolver, RefBotMessageColumns.FULL_PROJECTION, null);
    }

    @Override
    public RefBotMessageSelection _id(long... value) {
        // The primitive ids are boxed through toObjectArray before being added as equality values.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }


    public RefBotMessageSelection parentReference(String... value) {
        addEquals(getTableName() + "parent_reference", value);
        return this;
    }

    public RefBotMessageSelection parentReferenceNot(String... value) {
        addNotEquals(getTableName() + "parent_reference", value);
        return this;
    }


    public RefBotMessageSelection parentReferenceLike(String... value) {
        addLike(getTableName() + "parent_reference", value);
        return this;
    }

    public RefBotMessageSelection childReference(String... value) {
        addEquals(getTableName() + "child_reference", value);
        return this;
    }

    public RefBotMessageSelection childReferenceNot(String... value) {
        addNotEquals(getTableName() + "child_reference", value);
        return this;
    }


    public RefBotMessageSelection childReferenceLike(String... value) {
        addLike(getTableName() + "child_reference", value);
        return this;
    }
}
