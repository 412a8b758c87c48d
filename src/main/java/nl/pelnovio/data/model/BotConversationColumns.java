package nl.pelnovio.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Column definitions for the {@code bot_conversation} table.
 */
public class BotConversationColumns implements BaseColumns {
    public static final String REFERENCE = "reference";

    public static final String DEFAULT_ORDER = "";

    public static final String TIMESTAMP = "timestamp";

    public static final String TABLE_NAME = "bot_conversation";

    /**
     * The authority here must match the one passed to applyBatch when saving.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.pelnovio.db/bot_conversation");

    public static final String ACTIVE = "active";

    public static final String ACTIVE_SINCE = "active_since";

    public static final String _ID = "_id";

    /**
     * Entries are qualified with the table name so they stay unambiguous in joins. aliasColumnList
     * splits them on the dot.
     */
    public static final String[] FULL_PROJECTION = new String[]{
			TABLE_NAME + "._id",
			TABLE_NAME + ".timestamp",
      TABLE_NAME + ".reference",
      TABLE_NAME + ".active",
      TABLE_NAME + ".active_since",
    };

    /**
     * Holds unqualified names. hasColumns compares against this set after stripping the table
     * prefix.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
      ALL_COLUMNS.add(_ID);
      ALL_COLUMNS.add(TIMESTAMP);
      ALL_COLUMNS.add(REFERENCE);
      ALL_COLUMNS.add(ACTIVE);
      ALL_COLUMNS.add(ACTIVE_SINCE);
    }

    /**
     * Checks whether or not the specified projection has any column that is part of this table.
     * A null projection counts as having all columns.
     *
     * @param projection The projection to check.
     * @param tablePrefix    Table prefix
     * @return True if the specified projection is null or has a column that is part of this table.
     */
    public static boolean hasColumns(String[] projection, String tablePrefix) {
        if (projection != null) {
            for (String column : projection) {
                // replaceFirst treats tablePrefix as a regular expression, so its dot matches any
                // character. Example: with "bot_conversation.", the entry
                // "bot_conversation.active" becomes "active".
                String columnName = column.replaceFirst(tablePrefix, "");
                if (ALL_COLUMNS.contains(columnName)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    public static ArrayList<String> aliasColumnList(String prefix) {
        return aliasColumnList("", prefix);
    }

    public static ArrayList<String> aliasColumnList(String tablePrefix, String prefix) {
        ArrayList<String> aliasedList = new ArrayList<>();

        for (String col : FULL_PROJECTION) {
            // Example: with tablePrefix "" and prefix "bc_", "bot_conversation.active" becomes
            // "bot_conversation.active AS bc_active". Names without a dot take the else branch.
            String[] split = col.split("[.]");

            String colName;
            if (split.length == 2) {
                colName = tablePrefix + col + " AS " + prefix + split[1];
            } else {
                colName = col + " AS " + prefix + col;
            }

            aliasedList.add(colName);
        }

        return aliasedList;
    }

    /**
     * Returns a list of columns available in the underlying table, while optionally excluding some columns to the list.
     *
     * @param excludedColumns Columns to exclude from the returned list.
     * @return List of available columns.
     * @see #getColumns(String...)
     */
    public static List<String> getColumnsExcluding(String... excludedColumns) {
        List<String> list = new ArrayList<>();
        boolean all = (excludedColumns == null || excludedColumns.length == 0);
        List<String> excluded = all ? new ArrayList<String>() : Arrays.asList(excludedColumns);

        // Columns are added in the same order as FULL_PROJECTION.
        if (all || !excluded.contains(_ID)) list.add(_ID);
        if (all || !excluded.contains(TIMESTAMP)) list.add(TIMESTAMP);
        if (all || !excluded.contains(REFERENCE)) list.add(REFERENCE);
        if (all || !excluded.contains(ACTIVE)) list.add(ACTIVE);
        if (all || !excluded.contains(ACTIVE_SINCE)) list.add(ACTIVE_SINCE);
        return list;
    }

    /**
     * Returns the specified list of columns as a list.
     *
     * @param columns Columns to be included in the returned list.
     * @return List of columns.
     * @see #getColumnsExcluding(String...)
     */
    public static List<String> getColumns(String... columns) {
        // The returned list is fixed-size and backed by the argument array.
        return Arrays.asList(columns);
    }
}
