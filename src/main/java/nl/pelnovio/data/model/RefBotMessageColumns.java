package nl.pelnovio.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RefBotMessageColumns implements BaseColumns {
    /**
     * Its authority is the one save() passes to applyBatch.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.pelnovio.db/ref_bot_message");

    public static final String TABLE_NAME = "ref_bot_message";
    public static final String DEFAULT_ORDER = "";

    //Fields
    public static final String _ID = "_id";
    public static final String PARENT_REFERENCE = "parent_reference";
    public static final String CHILD_REFERENCE = "child_reference";

    /**
     * Qualified with the table name so the projection still works when a joined table has the same
     * column names.
     */
    public static final String[] FULL_PROJECTION = new String[]{
            TABLE_NAME + "." + _ID,
            TABLE_NAME + "." + PARENT_REFERENCE,
            TABLE_NAME + "." + CHILD_REFERENCE,
    };

    /**
     * Holds bare column names; hasColumns strips the table prefix before the lookup.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(PARENT_REFERENCE);
        ALL_COLUMNS.add(CHILD_REFERENCE);
    }

    /**
     * True when at least one listed column belongs to this table, or when projection is null.
     * tableName is used as a regex and has to include the dot: "ref_bot_message._id" with
     * "ref_bot_message." leaves "_id", but with "ref_bot_message" it leaves "._id", which does not
     * match.
     */
    public static boolean hasColumns(String[] projection, String tableName) {
        // a null projection stands for all columns
        boolean containsColumns = projection == null;
        if (projection != null) {
            for (String column : projection) {
                String columnStripped = column.replaceFirst(tableName, "");
                if (ALL_COLUMNS.contains(columnStripped)) {
                    containsColumns = true;
                    break;
                }
            }
        }
        return containsColumns;
    }

    /**
     * Returns a FULL_PROJECTION like array but with the column names aliased.
     * Handy when querying multiple tables that share a common column name like 'id'
     *
     * @param alias the prefix for each aliased column name
     * @return a projection with aliased columns
     */
    public static ArrayList<String> aliasColumnList(String alias) {
        // The single argument is passed as the AS prefix, and the qualified column is left without
        // anything placed before it.
        return aliasColumnList("", alias);
    }

    /**
     * Returns a FULL_PROJECTION like array but with the column names aliased.
     * Handy when querying multiple tables that share a common column name like 'id'
     *
     * @param tablePrefix the prefix put before each qualified column
     * @param prefix      the prefix for each aliased column name
     * @return a projection with aliased columns
     */
    public static ArrayList<String> aliasColumnList(String tablePrefix, String prefix) {
        ArrayList<String> aliasedColumns = new ArrayList<>();
        for (String column : FULL_PROJECTION) {
            //Split the column and the table name
            String[] parts = column.split("[.]");
            String name;
            if (parts.length == 2) {
                name = tablePrefix + column + " AS " + prefix + parts[1];
            } else {
                name = column + " AS " + prefix + column;
            }
            aliasedColumns.add(name);
        }
        return aliasedColumns;
    }

    /**
     * Create a set of columns not including any in the exclude vararg property.
     * The resulting list can be used in a builder such as RefBotMessageContentValues.
     * @param exclude column names required to be excluded
     * @return a List of column names, none of which are in the exclude column list
     * @see {@link nl.pelnovio.data.model.RefBotMessageContentValues}
     */
    public static List<String> getColumnsExcluding(String... exclude) {
        List<String> include = new ArrayList<>();
        // A null or empty exclude list returns all three columns. The order is always _ID,
        // PARENT_REFERENCE, CHILD_REFERENCE.
        boolean includeAll = exclude == null || exclude.length == 0;
        List<String> excludeList = exclude == null ? new ArrayList<String>() : Arrays.asList(exclude);
        //Add all columns that are not excluded

        if (includeAll || !excludeList.contains(_ID)) {
            include.add(_ID);
        }
        if (includeAll || !excludeList.contains(PARENT_REFERENCE)) {
            include.add(PARENT_REFERENCE);
        }
        if (includeAll || !excludeList.contains(CHILD_REFERENCE)) {
            include.add(CHILD_REFERENCE);
        }
        return include;
    }

    /**
     * @param inc column names to include in list, although errors will not occur
     *            when adding wrong column names, no guarantee of the columns being added
     * @return a list of strings containing the same strings as provided in inc
     *
     * @see {@link RefBotMessageContentValues}
     * @see {@link RefBotMessageColumns#getColumnsExcluding(String...)}
     */
    public static List<String> getColumns(String... inc) {
        // Fixed-size list backed by inc, so adding or removing entries throws.
        return Arrays.asList(inc);
    }
}
