package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code api_revision_info} table.
 */
@SuppressWarnings("unused")
public class ApiRevisionInfoContentValues extends AbstractContentValues {
    /**
     * Shared pool of up to 10 idle instances. release() puts an instance back here, and the aquire
     * overloads reuse one or create a new one when the pool is empty.
     */
    private static final Pools.Pool<ApiRevisionInfoContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * Returns a recycled content values object.
     *
     * @return Content values instance
     */
    public static ApiRevisionInfoContentValues aquire() {
        ApiRevisionInfoContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new ApiRevisionInfoContentValues();
        }

        return contentValues;
    }

    /**
     * Creates a new content values object.
     */
    public ApiRevisionInfoContentValues() {
        // The capacity is only a starting size. The map grows when all four columns (_id, id,
        // revision, status) are put.
        super(new ContentValues(3));
    }

    /**
     * Returns a recycled content values object with a set of values.
     *
     * @param model Skeleton whose values to use
     * @return Content values instance
     */
    public static ApiRevisionInfoContentValues aquire(ApiRevisionInfo model) {
        ApiRevisionInfoContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new ApiRevisionInfoContentValues(model);
        } else {
            // A recycled instance has this model's values put over its existing entries. Any key
            // not written by setValues keeps what it already held.
            contentValues.setValues(model);
        }

        return contentValues;
    }

    /**
     * Creates a new content values object with a set of values.
     *
     * @param model Skeleton whose values to use
     */
    public ApiRevisionInfoContentValues(ApiRevisionInfo model) {
        super(new ContentValues(3));
        setValues(model);
    }

    /**
     * Returns a recycled content values object with a subset of values from a skeleton.
     *
     * @param model   Skeleton whose values to use
     * @param columns Columns whose values should be stored
     * @return Content values instance
     */
    public static ApiRevisionInfoContentValues aquire(ApiRevisionInfo model, List<String> columns) {
        ApiRevisionInfoContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new ApiRevisionInfoContentValues(model, columns);
        } else if (columns == null) {
            contentValues.setValues(model);
        } else {
            contentValues.setValues(model, columns);
        }

        return contentValues;
    }

    /**
     * Creates a new content values object with a subset of values from a skeleton.
     *
     * @param model   Skeleton whose values to use
     * @param columns Columns whose values should be stored
     */
    public ApiRevisionInfoContentValues(ApiRevisionInfo model, List<String> columns) {
        super(new ContentValues(3));
        // A null column list means every column, the same as the single-argument constructor.
        if (columns == null) {
            setValues(model);
        } else {
            setValues(model, columns);
        }
    }

    /**
     * Only the listed columns are put. An unlisted column leaves any existing entry untouched. _id
     * is skipped when it is 0, even if the list names it.
     */
    public void setValues(ApiRevisionInfo model, List<String> columns) {
        if (model._id != 0 && columns.contains("_id")) {
            mContentValues.put("_id", model._id);
        }

        if (columns.contains("id")) {
            mContentValues.put("id", model.id);
        }

        if (columns.contains("revision")) {
            mContentValues.put("revision", model.revision);
        }

        if (columns.contains("status")) {
            mContentValues.put("status", model.status);
        }
    }

    public void setValues(ApiRevisionInfo model) {
        // Zero means the model has no database row yet, so _id is left out rather than written as
        // 0.
        if (model._id != 0) {
            mContentValues.put("_id", model._id);
        }

        mContentValues.put("id", model.id);

        mContentValues.put("revision", model.revision);

        mContentValues.put("status", model.status);
    }

    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        // This object must not be used after release, because a later aquire can hand the same
        // instance to another caller.
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return ApiRevisionInfoColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */
    @SuppressWarnings("ConstantConditions")
    public int update(ContentResolver contentResolver, ApiRevisionInfoSelection where) {
        // A null selection passes null for both the clause and its arguments, so no row filter is
        // applied.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public ApiRevisionInfoContentValues putId(long value) {
        mContentValues.put("id", value);
        return this;
    }

    public ApiRevisionInfoContentValues putIdNull() {
        mContentValues.putNull("id");
        return this;
    }

    public ApiRevisionInfoContentValues putRevision(int value) {
        mContentValues.put("revision", value);
        return this;
    }

    public ApiRevisionInfoContentValues putRevisionNull() {
        mContentValues.putNull("revision");
        return this;
    }

    public ApiRevisionInfoContentValues putStatus(String value) {
        mContentValues.put("status", value);
        return this;
    }

    public ApiRevisionInfoContentValues putStatusNull() {
        mContentValues.putNull("status");
        return this;
    }
}
