package nl.fenralix.datalayerlib.database.base;

import android.net.Uri;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause and its arguments. Every value goes in as a ? argument; booleans become
 * "1"/"0" because the tables store them as INTEGER. Conditions are joined only by an explicit
 * and().
 *
 * @param <T> the subclass, so chained calls keep their type
 */
public abstract class AbstractSelection<T extends AbstractSelection<T>> {

    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>(5);
    private String mTablePrefix = "";

    public AbstractSelection() {
    }

    /**
     * @param tablePrefix put before the column names instead of the default table prefix
     */
    public AbstractSelection(String tablePrefix) {
        initialize(tablePrefix, null);
    }

    /**
     * Copies the clause, arguments and table prefix of other.
     */
    public AbstractSelection(T other) {
        initialize(null, other);
    }

    /**
     * Clears this selection, then copies other when it is not null, or else takes tablePrefix.
     */
    protected void initialize(String tablePrefix, T other) {
        mSelection.setLength(0);
        mSelectionArgs.clear();
        if (other != null) {
            AbstractSelection<T> source = other;
            mSelection.append(source.mSelection);
            mSelectionArgs.addAll(source.mSelectionArgs);
            mTablePrefix = source.mTablePrefix;
        } else {
            mTablePrefix = tablePrefix == null ? "" : tablePrefix;
        }
    }

    /**
     * Clears the clause and its arguments.
     */
    public void release() {
        mSelection.setLength(0);
        mSelectionArgs.clear();
    }

    /**
     * Uses tableName instead of the default table before the column names.
     */
    @SuppressWarnings("unchecked")
    public T setTableName(String tableName) {
        if (tableName == null || tableName.length() == 0) {
            mTablePrefix = "";
        } else {
            mTablePrefix = tableName.endsWith(".") ? tableName : tableName + ".";
        }
        return (T) this;
    }

    /**
     * The prefix set on this selection, or defaultPrefix (such as "act.") when none is set.
     */
    protected String getTableName(String defaultPrefix) {
        return mTablePrefix.length() > 0 ? mTablePrefix : defaultPrefix;
    }

    public abstract Uri uri();

    public abstract T _id(long... value);

    /**
     * column = value, or column IN (...) for several values. A null array, or a null value, matches
     * NULL.
     */
    public void addEquals(String column, Object[] value) {
        addIn(column, value, false);
    }

    /**
     * column <> value, or column NOT IN (...) for several values. A null array, or a null value,
     * matches anything but NULL.
     */
    public void addNotEquals(String column, Object[] value) {
        addIn(column, value, true);
    }

    private void addIn(String column, Object[] value, boolean not) {
        if (value == null) {
            mSelection.append(column).append(not ? " IS NOT NULL" : " IS NULL");
            return;
        }
        List<Object> values = new ArrayList<>(value.length);
        boolean hasNull = false;
        for (Object v : value) {
            if (v == null) {
                hasNull = true;
            } else {
                values.add(v);
            }
        }
        if (hasNull && values.isEmpty()) {
            mSelection.append(column).append(not ? " IS NOT NULL" : " IS NULL");
            return;
        }
        if (hasNull) {
            mSelection.append('(');
        }
        mSelection.append(column);
        if (values.size() == 1) {
            mSelection.append(not ? "<>?" : "=?");
            mSelectionArgs.add(toArg(values.get(0)));
        } else {
            mSelection.append(not ? " NOT IN (" : " IN (");
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    mSelection.append(',');
                }
                mSelection.append('?');
                mSelectionArgs.add(toArg(values.get(i)));
            }
            mSelection.append(')');
        }
        if (hasNull) {
            mSelection.append(not ? " AND " : " OR ").append(column)
                    .append(not ? " IS NOT NULL)" : " IS NULL)");
        }
    }

    /**
     * column LIKE value; several values are OR-ed. The caller supplies the wildcards.
     */
    public void addLike(String column, String[] values) {
        mSelection.append('(');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                mSelection.append(" OR ");
            }
            mSelection.append(column).append(" LIKE ?");
            mSelectionArgs.add(values[i]);
        }
        mSelection.append(')');
    }

    public void addGreaterThanOrEquals(String column, Object value) {
        mSelection.append(column).append(">=?");
        mSelectionArgs.add(toArg(value));
    }

    public void addLessThan(String column, Object value) {
        mSelection.append(column).append("<?");
        mSelectionArgs.add(toArg(value));
    }

    /**
     * Appends sql as it is, with args for its ? placeholders.
     */
    public void addRaw(String sql, Object... args) {
        mSelection.append(sql);
        if (args != null) {
            for (Object arg : args) {
                mSelectionArgs.add(toArg(arg));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public T and() {
        mSelection.append(" AND ");
        return (T) this;
    }

    /**
     * The WHERE clause without "WHERE", or null when no condition was added.
     */
    public String sel() {
        return mSelection.length() == 0 ? null : mSelection.toString();
    }

    public String[] args() {
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    protected static Object[] toObjectArray(long[] array) {
        return boxed(array);
    }

    protected static Object[] toObjectArray(int[] array) {
        return boxed(array);
    }

    protected static Object[] toObjectArray(boolean[] array) {
        return boxed(array);
    }

    /**
     * The elements of a primitive array, boxed; null for null.
     */
    private static Object[] boxed(Object array) {
        if (array == null) {
            return null;
        }
        Object[] res = new Object[Array.getLength(array)];
        for (int i = 0; i < res.length; i++) {
            res[i] = Array.get(array, i);
        }
        return res;
    }
}
