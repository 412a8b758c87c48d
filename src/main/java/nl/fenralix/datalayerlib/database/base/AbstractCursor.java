package nl.fenralix.datalayerlib.database.base;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor wrapper with getters by column name. Each getter returns null when the column is not in
 * the cursor or its value is SQL NULL.
 *
 * @param <T> the model type the subclass reads
 */
public abstract class AbstractCursor<T> extends CursorWrapper {

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    public String getStringOrNull(String columnName) {
        int index = getColumnIndex(columnName);
        if (index == -1 || isNull(index)) {
            return null;
        }
        return getString(index);
    }

    public Long getLongOrNull(String columnName) {
        int index = getColumnIndex(columnName);
        if (index == -1 || isNull(index)) {
            return null;
        }
        return getLong(index);
    }

    public Integer getIntOrNull(String columnName) {
        int index = getColumnIndex(columnName);
        if (index == -1 || isNull(index)) {
            return null;
        }
        return getInt(index);
    }

    /**
     * Booleans are stored as INTEGER 1/0; any value other than 0 reads as true.
     */
    public Boolean getBooleanOrNull(String columnName) {
        int index = getColumnIndex(columnName);
        if (index == -1 || isNull(index)) {
            return null;
        }
        return getInt(index) != 0;
    }
}
