package nl.pelnovio.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Columns for the {@code api_revision_info} table.
 */
public class ApiRevisionInfoColumns implements BaseColumns {

    /**
     * The default sort order for this table.
     */
    public static final String DEFAULT_ORDER = "";

    /**
     * Identifier of the API record, kept apart from the local row _ID; getUniqueSelection matches
     * on this column.
     */
    public static final String ID = "id";

    public static final String REVISION = "revision";

    public static final String STATUS = "status";

    public static final String _ID = BaseColumns._ID;

    public static final String TABLE_NAME = "api_revision_info";

    /**
     * The authority must stay the same as the one passed to applyBatch in ApiRevisionInfo.save.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.pelnovio.db/api_revision_info");

    public static final String[] FULL_PROJECTION;

    private static final Set<String> ALL_COLUMNS;

    static {
        ArrayList<String> temp = new ArrayList<>();

        // The projection uses table-qualified names such as "api_revision_info._id", which stay
        // unambiguous in joins.
        temp.add(TABLE_NAME + "." + _ID);
        temp.add(TABLE_NAME + "." + ID);
        temp.add(TABLE_NAME + "." + REVISION);
        temp.add(TABLE_NAME + "." + STATUS);

        FULL_PROJECTION = temp.toArray(new String[temp.size()]);

        /* Bare column names, used by hasColumns() */
        ALL_COLUMNS = new HashSet<>();
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(REVISION);
        ALL_COLUMNS.add(STATUS);
    }

    /**
     * Verify if the given array of columns contains a column of this table.
     *
     * @param strings The columns to verify.
     * @return true if at least one column matches the table columns, or if no columns are given.
     */
    public static boolean hasColumns(String[] strings, String columnPrefix) {
        // A null array counts as a match. Otherwise the method returns true on the first known
        // column and false when none match.
        boolean retVal = true;
        if (strings != null) {
            for (String column : strings) {
                // replaceFirst reads columnPrefix as a regular expression and removes its first
                // match anywhere in the name. A "." in the prefix matches any character.
                column = column.replaceFirst(columnPrefix, "");
                if (ALL_COLUMNS.contains(column)) {
                    return retVal;
                }
            }
            retVal = false;
        }
        return retVal;
    }

    /**
     * Returns the FULL_PROJECTION columns as a list, each column will have an alias
     * with the prefix added to it.

     * @param prefix The prefix to be added to each column in the colums list, along
     *               with an "AS".
     * @return The list of columns with an alias, based on the FULL_PROJECTION array
     * with the prefix.
     */
    public static ArrayList<String> aliasColumnList(String prefix) {
        return aliasColumnList("", prefix);
    }

    /**
     * Returns the FULL_PROJECTION columns as a list, each column will have an alias
     * with the prefix added to it.

     * @param tablePrefix The prefix including the {@code .}, e.g. {@code itemTable.}.
     * @param columnPrefix The prefix to be added to each column in the column list, along
     *               with an "AS".
     * @return The list of columns with an alias, based on the FULL_PROJECTION array
     * with the prefix.
     */
    public static ArrayList<String> aliasColumnList(String tablePrefix, String columnPrefix) {
        ArrayList<String> retVal = new ArrayList<>();
        for (String col : FULL_PROJECTION) {
            String colVal;
            String[] parts = col.split("[.]");
            // With tablePrefix "" and columnPrefix "ari_", "api_revision_info.revision" becomes
            // "api_revision_info.revision AS ari_revision"; tablePrefix "r." gives "r.revision AS ari_revision".
            if (parts.length == 2) {
                colVal = (tablePrefix.isEmpty() ? col : tablePrefix + parts[1]) + " AS " + columnPrefix + parts[1];
            } else {
                colVal = col + " AS " + columnPrefix + col;
            }
            retVal.add(colVal);
        }
        return retVal;
    }

    /**
     * Get the list of columns for this table, but exclude some of the columns.
     * @param exclude The column names of the columns to exclude, without table prefixes.
     * @return List of String containing the column names of the table, without table prefix,
     * excluding the columns given. All columns are returned when nothing is excluded.
     */
    public static List<String> getColumnsExcluding(String... exclude) {
        List<String> retVal = new ArrayList<>();
        // A null or empty exclude list returns all four columns, in the order _id, id, revision,
        // status.
        boolean all = exclude == null || exclude.length == 0;
        List<String> stringList = all ? new ArrayList<String>() : Arrays.asList(exclude);
        if (all || !stringList.contains(_ID))
            retVal.add(_ID);
        if (all || !stringList.contains(ID))
            retVal.add(ID);
        if (all || !stringList.contains(REVISION))
            retVal.add(REVISION);
        if (all || !stringList.contains(STATUS))
            retVal.add(STATUS);
        return retVal;
    }

    /**
     * Get a list of the given column names.
     */
    public static List<String> getColumns(String... columns) {
        // Arrays.asList gives a fixed-size list, so adding to it throws, for example when it is
        // passed as saveColumns and mSaveColumns are merged in.
        return Arrays.asList(columns);
    }
}
