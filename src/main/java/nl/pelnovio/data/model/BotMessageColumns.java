package nl.pelnovio.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fields to hold all the data for a single question or response.
 */
public class BotMessageColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://nl.pelnovio.db/bot_message");

    public static final String TABLE_NAME = "bot_message";

    // <editor-fold desc="Default Columns">
    public static final String _ID = "_id";
    public static final String ID = "id";
    public static final String BODY = "body";
    public static final String SENDER = "sender";
    public static final String SCHEDULED_DATE = "scheduled_date";
    public static final String IMAGE = "image";
    public static final String TYPE = "type";
    public static final String ACTION = "action";
    public static final String INITIAL_MESSAGE = "initial_message";
    // </editor-fold>

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(BODY);
        ALL_COLUMNS.add(SENDER);
        ALL_COLUMNS.add(SCHEDULED_DATE);
        ALL_COLUMNS.add(IMAGE);
        ALL_COLUMNS.add(TYPE);
        ALL_COLUMNS.add(ACTION);
        ALL_COLUMNS.add(INITIAL_MESSAGE);
    }

    // <editor-fold desc="WhereFields">
    public static final String DEFAULT_ORDER = "";
    // </editor-fold>

    public static boolean hasColumns(String[] projection, String tableName) {
        // Reports whether the projection names at least one column of this table. A null
        // projection stands for all columns, so it falls through to true below.
        if (projection != null) {
            for (String col : projection) {
                // tableName is matched as a regular expression and only its first occurrence is
                // removed. What remains must equal a bare column name exactly, so a leftover
                // separator or alias means the column does not count.
                String withoutTable = col.replaceFirst(tableName, "");

                if (ALL_COLUMNS.contains(withoutTable)) {
                    // One matching column is enough.
                    return true;
                }
            }
            // A non-null but empty projection also ends here and returns false.
            return false;
        }

        return true;
    }

    // <editor-fold desc="FullProjection">
    public static final String[] FULL_PROJECTION = getColumns(
        TABLE_NAME + "." + _ID,
        TABLE_NAME + "." + ID,
        TABLE_NAME + "." + BODY,
        TABLE_NAME + "." + SENDER,
        TABLE_NAME + "." + SCHEDULED_DATE,
        TABLE_NAME + "." + IMAGE,
        TABLE_NAME + "." + TYPE,
        TABLE_NAME + "." + ACTION,
        TABLE_NAME + "." + INITIAL_MESSAGE
    ).toArray(new String[9]);
    // </editor-fold>

    /**
     * Makes a list of the columns with names prefixed with the given string for reference.
     * For example: in a join new Strings that reference columns from different tables/cursors can be created.
     *
     * @param prefix prefix that will be added to each column in the list (ex: media.)
     * @return list with new column name that has the prefix included
     */
    public static ArrayList<String> aliasColumnList(String prefix) {
        // An empty database prefix leaves the qualified column as it is, e.g. "bot_message.body AS
        // m_body" for prefix "m_".
        return aliasColumnList("", prefix);
    }

    /**
     * Makes a list of the columns with names prefixed with the given string for reference.
     * For example: in a join new Strings that reference columns from different tables/cursors can be created.
     *
     * @param prefix prefix that will be added to each column in the list (ex: media.)
     * @return list with new column name that has the prefix included
     */
    public static ArrayList<String> aliasColumnList(String dbTablePrefix, String prefix) {
        ArrayList<String> aliasColumns = new ArrayList<>();

        for (String col : FULL_PROJECTION) {

            String fullColName;
            // Splits on a literal dot: "bot_message.body" gives ["bot_message", "body"], and only
            // the part after the dot goes into the alias. With dbTablePrefix "db." and prefix "m_"
            // the result is "db.bot_message.body AS m_body".
            String[] colParts = col.split("[.]");

            if (colParts.length == 2) {
                fullColName = dbTablePrefix + col + " AS " + prefix + colParts[1];
            } else {
                // A name without exactly one dot is aliased whole, with the prefix in front, and
                // dbTablePrefix is not applied.
                fullColName = col + " AS " + prefix + col;
            }

            aliasColumns.add(fullColName);
        }

        return aliasColumns;
    }

    /**
     * Returns all the columns apart from the excluded columns
     *
     * @param excludedColumns the columns to exclude
     * @return the filtered list of columns
     */
    public static List<String> getColumnsExcluding(String... excludedColumns) {
        List<String> results = new ArrayList<>();

        // A null or empty argument means nothing is excluded, so all nine bare column names come
        // back in declaration order.
        boolean none = excludedColumns == null || excludedColumns.length == 0;
        List<String> excluded = none ? new ArrayList<String>() : Arrays.asList(excludedColumns);

        // <editor-fold desc="Columns">
        if (none || !excluded.contains(_ID)) {
            results.add(_ID);
        }
        if (none || !excluded.contains(ID)) {
            results.add(ID);
        }
        if (none || !excluded.contains(BODY)) {
            results.add(BODY);
        }
        if (none || !excluded.contains(SENDER)) {
            results.add(SENDER);
        }
        if (none || !excluded.contains(SCHEDULED_DATE)) {
            results.add(SCHEDULED_DATE);
        }
        if (none || !excluded.contains(IMAGE)) {
            results.add(IMAGE);
        }
        if (none || !excluded.contains(TYPE)) {
            results.add(TYPE);
        }
        if (none || !excluded.contains(ACTION)) {
            results.add(ACTION);
        }
        if (none || !excluded.contains(INITIAL_MESSAGE)) {
            results.add(INITIAL_MESSAGE);
        }
        // </editor-fold>

        return results;
    }

    /**
     * Returns the given columns
     *
     * @param columns the columns to include
     * @return the list of columns
     */
    public static List<String> getColumns(String... columns) {
        // The list is backed by the array and has a fixed size, so add or remove throws
        // UnsupportedOperationException. FULL_PROJECTION copies it straight back into an array of
        // nine.
        return Arrays.asList(columns);
    }
}
