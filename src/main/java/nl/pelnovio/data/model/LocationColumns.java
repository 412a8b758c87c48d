/*
 * Defines the location table's name, content URI and column names, along with projection helpers.
 * FULL_PROJECTION lists every column qualified with the table name. aliasColumnList turns that
 * projection into "AS" aliases. hasColumns tests a projection against the unqualified names in
 * ALL_COLUMNS, and the getColumns helpers build plain column-name lists.
 */
package nl.pelnovio.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationColumns implements BaseColumns {
    /**
     * Holds unqualified names only; the static block fills it, and it must list every column for
     * hasColumns to recognise it.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();
    public static final String TABLE_NAME = "location";
    public static final Uri CONTENT_URI = Uri.parse("content://nl.pelnovio.db/location");

    public static final String _ID = BaseColumns._ID;
    public static final String REFERENCE = "reference";
    public static final String LABEL = "label";
    public static final String DEFAULT_ORDER = "";
    /**
     * The order is _id, reference, label, and aliasColumnList emits its entries in this same
     * order.
     */
    public static final String[] FULL_PROJECTION = new ArrayList<String>() {{
        add(TABLE_NAME + "." + _ID);
        add(TABLE_NAME + "." + REFERENCE);
        add(TABLE_NAME + "." + LABEL);
    }}.toArray(new String[3]);

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(REFERENCE);
        ALL_COLUMNS.add(LABEL);
    }

    public static boolean hasColumns(String[] projection, String table) {
        if (projection != null) {
            for (String c : projection) {
                // replaceFirst treats table as a regular expression. With table "location." the
                // entry "location.label" becomes "label" and matches, while table "location" would
                // leave ".label", which does not match.
                String column = c.replaceFirst(table, "");
                if (ALL_COLUMNS.contains(column)) {
                    // One recognised column is enough to report true.
                    return true;
                }
            }
            return false;
        }
        // a null projection selects all columns
        return true;
    }

    public static ArrayList<String> aliasColumnList(String prefix) {
        return aliasColumnList("", prefix);
    }

    public static ArrayList<String> aliasColumnList(String tablePrefix, String prefix) {
        ArrayList<String> projectionList = new ArrayList<>();
        for (String c : FULL_PROJECTION) {
            // A qualified name splits into two parts. With prefix "loc_", "location.label" becomes
            // "location.label AS loc_label". tablePrefix is prepended to the qualified name exactly
            // as given.
            String[] cParts = c.split("[.]");

            String name;

            if (cParts.length == 2) {
                name = tablePrefix + c + " AS " + prefix + cParts[1];
            } else {
                // This branch covers an unqualified entry, which is aliased under the prefix, e.g.
                // "label AS loc_label".
                name = c + " AS " + prefix + c;
            }
            projectionList.add(name);
        }
        return projectionList;
    }

    public static List<String> getColumnsExcluding(String... columns) {
        List<String> includedColumns = new ArrayList<>();
        // With null or no arguments, all three columns are returned. Otherwise names are excluded
        // by exact unqualified match, e.g. getColumnsExcluding("label") gives [_id, reference].
        boolean includeAll = columns == null || columns.length == 0;
        List<String> excludeColumns = columns == null ? new ArrayList<String>() : Arrays.asList(columns);
        if (includeAll || !excludeColumns.contains(_ID)) {
            includedColumns.add(_ID);
        }
        if (includeAll || !excludeColumns.contains(REFERENCE)) {
            includedColumns.add(REFERENCE);
        }
        if (includeAll || !excludeColumns.contains(LABEL)) {
            includedColumns.add(LABEL);
        }
        return includedColumns;
    }

    public static List<String> getColumns(String... columns) {
        // Arrays.asList returns a fixed-size list backed by the arguments, so calling add on it
        // throws.
        return Arrays.asList(columns);
    }
}
