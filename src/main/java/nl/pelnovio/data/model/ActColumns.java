package nl.pelnovio.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Table name, column names, content uri and projection helpers for the act table.
 */
public class ActColumns implements BaseColumns {
    public static final String TABLE_NAME = "act";
    public static final String DEFAULT_ORDER = "";
    
        public static final String _ID = "_id";
        public static final String REFERENCE = "reference";
        public static final String LABEL = "label";
        public static final String BIO = "bio";
        public static final String GENRE = "genre";
        public static final String LINK_YOUTUBE = "link_youtube";
        public static final String LINK_SPOTIFY = "link_spotify";
        public static final String IMAGES = "images";
    

    /**
     * The authority must match the one passed to applyBatch in Act.save.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.pelnovio.db/"+TABLE_NAME);

    /**
     * Qualified with the table name so the projection stays unambiguous when this table is joined.
     */
    public static final String[] FULL_PROJECTION = new String[]{
        
            TABLE_NAME+"."+_ID,
            TABLE_NAME+"."+REFERENCE,
            TABLE_NAME+"."+LABEL,
            TABLE_NAME+"."+BIO,
            TABLE_NAME+"."+GENRE,
            TABLE_NAME+"."+LINK_YOUTUBE,
            TABLE_NAME+"."+LINK_SPOTIFY,
            TABLE_NAME+"."+IMAGES
        
    };

    /**
     * Unqualified names. hasColumns matches against these after the prefix is removed.
     */
    private static final Set<String> ALL_COLUMNS;
    static {
        ALL_COLUMNS = new HashSet<>();
        
            ALL_COLUMNS.add(_ID);
            ALL_COLUMNS.add(REFERENCE);
            ALL_COLUMNS.add(LABEL);
            ALL_COLUMNS.add(BIO);
            ALL_COLUMNS.add(GENRE);
            ALL_COLUMNS.add(LINK_YOUTUBE);
            ALL_COLUMNS.add(LINK_SPOTIFY);
            ALL_COLUMNS.add(IMAGES);
        
    }

    /**
     * Determines if a projection includes any column of this table.
     *
     * @param projection projection to check all columns in
     * @param tablePrefix the prefix used in the projection
     *
     * @return true if the projection is null or includes at least one column of this table
     */
    public static boolean hasColumns(String[] projection, String tablePrefix) {
        // A null projection means all columns, so it counts as including this table.
        if (projection != null) {
            for (String s : projection) {
                // tablePrefix is read as a regular expression, so a "." in it matches any
                // character. With prefix "act.", "act.label" becomes "label" and matches.
                String c = s.replaceFirst(tablePrefix, "");
                if (ALL_COLUMNS.contains(c)) return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Creates a list of columns prefixed by the table name and suffixed by a alias column name.
     * For example act._table AS item_table
     *
     * @param aliasColumn The column to prefix the alias column.
     * @return The created list
     */
    public static ArrayList<String> aliasColumnList(String aliasColumn) {
        return aliasColumnList("", aliasColumn);
    }

    /**
     * Creates a list of columns prefixed by the table name and suffixed by a alias column name.
     * For example act._table AS item.table
     *
     * @param tablePrefix The table prefix for the original column
     * @param aliasColumn The column to prefix the alias column.
     * @return The created list
     */
    public static ArrayList<String> aliasColumnList(String tablePrefix, String aliasColumn) {

        ArrayList<String> columns = new ArrayList<>();
        String fullColumnName;
        String[] columnParts;

        for (String col : FULL_PROJECTION) {
            columnParts = col.split("[.]");

            // With tablePrefix "" and aliasColumn "act_", "act.label" becomes "act.label AS
            // act_label". ActCursor can then read it with prefix "act_".
            if(columnParts.length == 2) {
                fullColumnName = tablePrefix+col+" AS "+aliasColumn+columnParts[1];
            } else {
                fullColumnName = col+" AS "+aliasColumn+col;
            }

            columns.add(fullColumnName);
        }
        return columns;
    }

    /**
     * Provides a list of all columns of this table that are not in the exclusionList.
     *
     * @param exclusionList columns that should be excluded
     * @return all columns not in the exclusionList
     */
    public static List<String> getColumnsExcluding(String... exclusionList) {
        List<String> columnsList = new ArrayList<>();
        // A null or empty exclusion list returns all eight columns in declaration order.
        boolean includeAll = exclusionList == null || exclusionList.length == 0;
        List<String> exclusionColumns = includeAll ? Collections.<String>emptyList() : Arrays.asList(exclusionList);
        
            if(includeAll || !exclusionColumns.contains(ActColumns._ID)) {
                columnsList.add(ActColumns._ID);
            }
            if(includeAll || !exclusionColumns.contains(ActColumns.REFERENCE)) {
                columnsList.add(ActColumns.REFERENCE);
            }
            if(includeAll || !exclusionColumns.contains(ActColumns.LABEL)) {
                columnsList.add(ActColumns.LABEL);
            }
            if(includeAll || !exclusionColumns.contains(ActColumns.BIO)) {
                columnsList.add(ActColumns.BIO);
            }
            if(includeAll || !exclusionColumns.contains(ActColumns.GENRE)) {
                columnsList.add(ActColumns.GENRE);
            }
            if(includeAll || !exclusionColumns.contains(ActColumns.LINK_YOUTUBE)) {
                columnsList.add(ActColumns.LINK_YOUTUBE);
            }
            if(includeAll || !exclusionColumns.contains(ActColumns.LINK_SPOTIFY)) {
                columnsList.add(ActColumns.LINK_SPOTIFY);
            }
            if(includeAll || !exclusionColumns.contains(ActColumns.IMAGES)) {
                columnsList.add(ActColumns.IMAGES);
            }
        
        return columnsList;
    }

    /**
     * Makes List of columns provided in params
     *
     * @param columnNames Names of column to return (for projection)
     * @return The column names in params as list (for projection)
     */
    public static List<String> getColumns(String... columnNames) {
        // The list is backed by the array and has a fixed size, so addAll on it throws
        // UnsupportedOperationException.
        return Arrays.asList(columnNames);
    }
}
