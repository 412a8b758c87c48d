package nl.fenralix.datalayerlib.database.base;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Wraps the ContentValues of one row for a table. Subclasses put their columns into
 * mContentValues.
 */
public abstract class AbstractContentValues {

    protected ContentValues mContentValues;

    protected AbstractContentValues(ContentValues contentValues) {
        mContentValues = contentValues;
    }

    /**
     * The values put so far. This is the wrapped instance itself, not a copy.
     */
    public ContentValues values() {
        return mContentValues;
    }

    /**
     * Clears the values, so an instance reused from a pool starts empty.
     */
    public void release() {
        mContentValues.clear();
    }

    /**
     * The content uri of the table these values belong to.
     */
    public abstract Uri uri();
}
