/*
 * Column names, content URI and projections for the image table. It also has helpers that test a
 * projection against the known columns, build aliased column lists for joins, and choose column
 * lists for partial saves. FULL_PROJECTION qualifies each column with the table name so that
 * joined queries stay unambiguous.
 */
package nl.pelnovio.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageColumns implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://nl.pelnovio.db/image");
    public static final String TABLE_NAME = "image";

    public static final String _ID = "_id";
    public static final String URL = "url";
    public static final String PURPOSE = "purpose";
    public static final String MIME_TYPE = "mime_type";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";

    public static final String DEFAULT_ORDER = "";

    public static final String[] FULL_PROJECTION = {TABLE_NAME + "." + _ID, TABLE_NAME + "." + URL, TABLE_NAME + "." + PURPOSE, TABLE_NAME + "." + MIME_TYPE, TABLE_NAME + "." + HEIGHT, TABLE_NAME + "." + WIDTH};

    /**
     * Unqualified names of the six columns, filled by the static block and used only by
     * hasColumns.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(URL);
        ALL_COLUMNS.add(PURPOSE);
        ALL_COLUMNS.add(MIME_TYPE);
        ALL_COLUMNS.add(HEIGHT);
        ALL_COLUMNS.add(WIDTH);
    }

    /**
     * Returns true as soon as one projection entry, with the first match of prefix removed, is a
     * known column. A null projection returns true, since it stands for all columns. replaceFirst
     * treats prefix as a regular expression. Example: "img_url" with prefix "img_" becomes "url",
     * so the result is true.
     */
    public static boolean hasColumns(String[] projection, String prefix) {
        if (projection != null) {
            for (String column : projection) {
                if (ALL_COLUMNS.contains(column.replaceFirst(prefix, ""))) {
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

    /**
     * Each FULL_PROJECTION entry has the form "image.col" and splits into two parts. It becomes
     * tablePrefix + "image.col AS " + prefix + "col". For example, tablePrefix "" and prefix
     * "img_" give "image.url AS img_url". The else branch handles names without a dot.
     */
    public static ArrayList<String> aliasColumnList(String tablePrefix, String prefix) {
        ArrayList<String> list = new ArrayList<>();
        for (String col : FULL_PROJECTION) {
           String[] splitCol = col.split("[.]");
            String fullColName;
            if (splitCol.length == 2) {
                fullColName = tablePrefix + col +" AS " + prefix + splitCol[1];
            } else {
                fullColName = col + " AS " + prefix + col;
            }
            list.add(fullColName);
        }
        return list;
    }

    /**
     * Returns a new, growable list in declaration order that leaves out the named columns. Calling
     * it with no arguments returns all six.
     */
    public static List<String> getColumnsExcluding(String... excluded) {
        List<String> columns = new ArrayList<>();

        boolean addAll = excluded == null || excluded.length == 0;
        List<String> excludedList = Arrays.asList(excluded);

        if (addAll || !excludedList.contains(_ID)) {
            columns.add(_ID);
        }
        if (addAll || !excludedList.contains(URL)) {
            columns.add(URL);
        }
        if (addAll || !excludedList.contains(PURPOSE)) {
            columns.add(PURPOSE);
        }
        if (addAll || !excludedList.contains(MIME_TYPE)) {
            columns.add(MIME_TYPE);
        }
        if (addAll || !excludedList.contains(HEIGHT)) {
            columns.add(HEIGHT);
        }
        if (addAll || !excludedList.contains(WIDTH)) {
            columns.add(WIDTH);
        }

        return columns;
    }

    /**
     * Arrays.asList returns a fixed-size view of the arguments, so adding to the result throws
     * UnsupportedOperationException.
     */
    public static List<String> getColumns(String... included) {
        return Arrays.asList(included);
    }
}
