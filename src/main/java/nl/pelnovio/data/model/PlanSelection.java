/*
 * Builds the WHERE clause for content-provider queries on plan rows. Each field method adds an
 * equals, not-equals or LIKE condition on a column named with the getTableName() prefix, and
 * returns this so calls can be chained. Instances come from a pool of at most 100 through
 * acquire() and go back through release(), which also resets the target URI. query() sends the
 * collected sel() and args() to the current URI and wraps the resulting cursor in a PlanCursor
 * that keeps a reference to this selection.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class PlanSelection extends AbstractSelection<PlanSelection> {

    /**
     * Holds released selections for reuse. SimplePool keeps at most 100 and drops any further
     * releases, and it throws IllegalStateException if the same instance is released twice while
     * it is still pooled.
     */
    private static final Pools.Pool<PlanSelection> POOL = new Pools.SimplePool<>(100);

    /**
     * This is the URI that query() targets. setUri can change it, and release() restores the plan
     * content URI so that a pooled instance does not carry over an earlier caller's URI.
     */
    private Uri uri = PlanColumns.CONTENT_URI;

    public PlanSelection() {
        super();
    }

    public PlanSelection(String alias) {
        super(alias);
    }

    public PlanSelection(PlanSelection model) {
        super(model);
    }

    /**
     * Prefers a pooled instance and reinitializes it through the base class before handing it out;
     * a new selection is created only when the pool is empty.
     */
    public static PlanSelection acquire(){
        PlanSelection selection = POOL.acquire();
        if(selection == null){
            selection = new PlanSelection();
        } else {
            selection.initialize("", null);
        }
        return selection;
    }

    @Override
    public void release() {
        // The base state and the URI are reset before the instance goes back into the pool,
        // because another acquire() may hand it out right away. Callers must not touch the
        // selection after releasing it.
        super.release();
        uri = PlanColumns.CONTENT_URI;
        POOL.release(this);
    }

    @Override
    public PlanSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    /**
     * Every field method below puts this prefix in front of its column name. The base class builds
     * the prefix from the "plan." default passed here.
     */
    protected String getTableName(){
        return super.getTableName("plan.");
    }

    public PlanSelection setUri(Uri uri) {
        // The new URI stays in effect for every later query() until release() puts the default
        // back.
        this.uri = uri;
        return this;
    }

    /**
     * @return The ContentUri for this selection
     */
    @Override
    public Uri uri(){
        return uri;
    }

    public PlanCursor query(ContentResolver contentResolver, String[] projection, String sortOrder){
        // ContentResolver.query can return null, and then this method returns null instead of a
        // cursor, so callers must check. A non-null PlanCursor is owned by the caller, who must
        // close it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        return cursor == null ? null : new PlanCursor(cursor, this);
    }

    public PlanCursor query(ContentResolver contentResolver, String[] projection){
        // A null sort order leaves the row order to the provider.
        return query(contentResolver, projection, null);
    }

    /**
     * Queries this selection, using the preset selection and args on FULL_PROJECTION
     * @param contentResolver the ContentResolver required for the query
     * @return The PlanCursor
     */
    public PlanCursor query(ContentResolver contentResolver){
        return query(contentResolver, PlanColumns.FULL_PROJECTION, null);
    }

    // Add all fields
    public PlanSelection _id(long... value) {
        // The long varargs are boxed through toObjectArray because the base add methods take
        // objects. Unlike the other fields, _id has no not-equals variant.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    public PlanSelection reference(String... value) {
        // The string fields pass their varargs straight through, and each has equals, Not and Like
        // variants. How several values in one call are combined is decided by the base class.
        addEquals(getTableName() + "reference", value);
        return this;
    }

    public PlanSelection referenceNot(String... value) {
        addNotEquals(getTableName() + "reference", value);
        return this;
    }

    public PlanSelection referenceLike(String... value) {
        addLike(getTableName() + "reference", value);
        return this;
    }

    public PlanSelection actReference(String... value) {
        addEquals(getTableName() + "act_reference", value);
        return this;
    }

    public PlanSelection actReferenceNot(String... value) {
        addNotEquals(getTableName() + "act_reference", value);
        return this;
    }

    public PlanSelection actReferenceLike(String... value) {
        addLike(getTableName() + "act_reference", value);
        return this;
    }

    public PlanSelection locationReference(String... value) {
        addEquals(getTableName() + "location_reference", value);
        return this;
    }

    public PlanSelection locationReferenceNot(String... value) {
        addNotEquals(getTableName() + "location_reference", value);
        return this;
    }

    public PlanSelection locationReferenceLike(String... value) {
        addLike(getTableName() + "location_reference", value);
        return this;
    }

    public PlanSelection location(String... value) {
        addEquals(getTableName() + "location", value);
        return this;
    }

    public PlanSelection locationNot(String... value) {
        addNotEquals(getTableName() + "location", value);
        return this;
    }

    public PlanSelection locationLike(String... value) {
        addLike(getTableName() + "location", value);
        return this;
    }

    public PlanSelection timestamp(String... value) {
        addEquals(getTableName() + "timestamp", value);
        return this;
    }

    public PlanSelection timestampNot(String... value) {
        addNotEquals(getTableName() + "timestamp", value);
        return this;
    }

    public PlanSelection timestampLike(String... value) {
        addLike(getTableName() + "timestamp", value);
        return this;
    }

    public PlanSelection end_timestamp(String... value) {
        addEquals(getTableName() + "end_timestamp", value);
        return this;
    }

    public PlanSelection end_timestampNot(String... value) {
        addNotEquals(getTableName() + "end_timestamp", value);
        return this;
    }

    public PlanSelection end_timestampLike(String... value) {
        addLike(getTableName() + "end_timestamp", value);
        return this;
    }

    public PlanSelection socialReference(String... value) {
        addEquals(getTableName() + "social_reference", value);
        return this;
    }

    public PlanSelection socialReferenceNot(String... value) {
        addNotEquals(getTableName() + "social_reference", value);
        return this;
    }

    public PlanSelection socialReferenceLike(String... value) {
        addLike(getTableName() + "social_reference", value);
        return this;
    }

    public PlanSelection duration(int... value) {
        // The int, boolean and long fields box their values and offer only equals and not-equals,
        // with no Like variant.
        addEquals(getTableName() + "duration", toObjectArray(value));
        return this;
    }

    public PlanSelection durationNot(int... value) {
        addNotEquals(getTableName() + "duration", toObjectArray(value));
        return this;
    }

    public PlanSelection dayIndex(int... value) {
        addEquals(getTableName() + "day_index", toObjectArray(value));
        return this;
    }

    public PlanSelection dayIndexNot(int... value) {
        addNotEquals(getTableName() + "day_index", toObjectArray(value));
        return this;
    }

    public PlanSelection favorite(boolean... value) {
        // favorite is boxed the same way as the numeric fields; the value stored for a boolean is
        // decided by the base class and provider.
        addEquals(getTableName() + "favorite", toObjectArray(value));
        return this;
    }

    public PlanSelection favoriteNot(boolean... value) {
        addNotEquals(getTableName() + "favorite", toObjectArray(value));
        return this;
    }

    public PlanSelection startEpoch(long... value) {
        // The values must use the unit stored in the column. PlanSkeleton fills startEpoch and
        // endEpoch in seconds, not milliseconds.
        addEquals(getTableName() + "start_epoch", toObjectArray(value));
        return this;
    }

    public PlanSelection startEpochNot(long... value) {
        addNotEquals(getTableName() + "start_epoch", toObjectArray(value));
        return this;
    }

    public PlanSelection endEpoch(long... value) {
        addEquals(getTableName() + "end_epoch", toObjectArray(value));
        return this;
    }

    public PlanSelection endEpochNot(long... value) {
        addNotEquals(getTableName() + "end_epoch", toObjectArray(value));
        return this;
    }

    public PlanSelection lastUpdate(long... value) {
        // lastUpdate filters by exact value only; this class has no range operator for it.
        addEquals(getTableName() + "last_update", toObjectArray(value));
        return this;
    }

    public PlanSelection lastUpdateNot(long... value) {
        addNotEquals(getTableName() + "last_update", toObjectArray(value));
        return this;
    }

}
