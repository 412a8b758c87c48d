/*
 * Reads rows of the api_revision_info table from a wrapped cursor into ApiRevisionInfo objects.
 * Every column name is built by putting prefix in front of it, so a cursor whose columns carry an
 * alias prefix can be read the same way. get reads one position and getAll walks every row; both
 * build each object through fromCursor and close the wrapped cursor only when closeCursor is true.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code api_revision_info} table.
 */
@SuppressWarnings("unused")
public class ApiRevisionInfoCursor extends AbstractCursor<ApiRevisionInfo> {
    private ApiRevisionInfoSelection selection;
    /**
     * Empty by default, so plain column names are read; with prefix "r_" the status column is read
     * as "r_status".
     */
    private String prefix = "";

    public ApiRevisionInfoCursor(Cursor cursor) {
        super(cursor);
    }

    public ApiRevisionInfoCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public ApiRevisionInfoCursor(Cursor cursor, ApiRevisionInfoSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    public Long getIdVal() {
        String prop = prefix + "id";
        return getLongOrNull(prop);
    }

    public Integer getRevisionVal() {
        String prop = prefix + "revision";
        return getIntOrNull(prop);
    }

    public String getStatusVal() {
        String prop = prefix + "status";
        return getStringOrNull(prop);
    }

    public ApiRevisionInfo get() {
        // Reads the row at the cursor's current position and leaves the cursor open.
        return get(null, getPosition(), false, 0);
    }

    public ApiRevisionInfo get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    public ApiRevisionInfo get(ContentResolver contentResolver, int position, int recursionDepth) {
        return get(contentResolver, position, false, recursionDepth);
    }

    public ApiRevisionInfo get(ContentResolver contentResolver, int position, boolean closeCursor, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        ApiRevisionInfo instance = null;
        // When the position is out of range, for example -1 or the row count, the move fails and
        // null is returned; the cursor is still closed if closeCursor asks for it.
        if (cursor.moveToPosition(position)) {
            instance = fromCursor();
        }

        if (closeCursor) {
            cursor.close();
        }

        return instance;
    }

    public ArrayList<ApiRevisionInfo> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<ApiRevisionInfo> getAll(ContentResolver contentResolver, boolean closeCursor) {
        return getAll(contentResolver, closeCursor, 1);
    }

    public ArrayList<ApiRevisionInfo> getAll(ContentResolver contentResolver, boolean closeCursor, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        // Sized to the row count; an empty cursor fails moveToFirst and yields an empty list.
        ArrayList<ApiRevisionInfo> instances = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                ApiRevisionInfo instance = fromCursor();
                // fromCursor can return null, so the list may hold null entries for rows whose _id
                // reads 0.
                instances.add(instance);
            } while (cursor.moveToNext());
        }

        if (closeCursor) {
            cursor.close();
        }

        return instances;
    }

    protected ApiRevisionInfo fromCursor() {
        ApiRevisionInfo model = new ApiRevisionInfo();
        model._id = getLongOrNull(prefix + "_id");
        // A row whose _id reads 0 yields null instead of a model.
        if (model._id == 0) {
            model = null;
        } else {
            // NULL id or revision columns read as 0, the skeleton's defaults.
            Long id = getLongOrNull(prefix + "id");
            model.id = id == null ? 0 : id;
            Integer revision = getIntOrNull(prefix + "revision");
            model.revision = revision == null ? 0 : revision;
            model.status = getStringOrNull(prefix + "status");
        }
        return model;
    }
}
