package nl.pelnovio.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Columns for the {@code timeline_item} table.
 */
public class TimelineItemColumns implements BaseColumns {
    public static final String TABLE_NAME = "timeline_item";
    /**
     * The authority "nl.pelnovio.db" must match the one TimelineItem.save passes to applyBatch.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.pelnovio.db/timeline_item");

    public static final String _ID = BaseColumns._ID;

    public static final String IMAGE = "image";

    public static final String TITLE = "title";

    public static final String LOCATION = "location";

    public static final String TYPE = "type";

    public static final String ACTIVE = "active";

    public static final String TIMESTAMP_VISIBLE = "timestamp_visible";

    public static final String TIMESTAMP_START = "timestamp_start";

    public static final String TIMESTAMP_END = "timestamp_end";

    public static final String EXTRA = "extra";

    public static final String ARTIST_NAME = "artist_name";

    public static final String ARTIST_REFERENCE = "artist_reference";

    public static final String REFERENCE = "reference";

    public static final String DEFAULT_ORDER = "";

    /**
     * The entries are table-qualified, as in "timeline_item.title". aliasColumnList splits on that
     * dot to build the alias.
     */
    public static final String[] FULL_PROJECTION = new String[] {
            "timeline_item._id",
            "timeline_item.image",
            "timeline_item.title",
            "timeline_item.location",
            "timeline_item.type",
            "timeline_item.active",
            "timeline_item.timestamp_visible",
            "timeline_item.timestamp_start",
            "timeline_item.timestamp_end",
            "timeline_item.extra",
            "timeline_item.artist_name",
            "timeline_item.artist_reference",
            "timeline_item.reference"
    };

    /**
     * All columns of this table.
     * Used for searching whether a column is in the supplied projection.
     */
    private static final Set<String> ALL_COLUMNS;
    static {
        // This holds unqualified names. hasColumns strips the table prefix before looking one up.
        ALL_COLUMNS = new HashSet<>();
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(IMAGE);
        ALL_COLUMNS.add(TITLE);
        ALL_COLUMNS.add(LOCATION);
        ALL_COLUMNS.add(TYPE);
        ALL_COLUMNS.add(ACTIVE);
        ALL_COLUMNS.add(TIMESTAMP_VISIBLE);
        ALL_COLUMNS.add(TIMESTAMP_START);
        ALL_COLUMNS.add(TIMESTAMP_END);
        ALL_COLUMNS.add(EXTRA);
        ALL_COLUMNS.add(ARTIST_NAME);
        ALL_COLUMNS.add(ARTIST_REFERENCE);
        ALL_COLUMNS.add(REFERENCE);
    }

    /**
     * Returns whether the columns of this table are in the given projection
     *
     * @param projection Projection of the columns to check
     * @param tableName Prefix stripped from each projection entry before comparing
     * @return Whether there is any overlap
     */
    public static boolean hasColumns(String[] projection, String tableName) {
        // A null projection means every column, so there is always overlap.
        if (projection == null) return true;
        for (String column : projection) {
            // replaceFirst treats tableName as a regex, so "timeline_item." turns
            // "timeline_item.title" into "title". Regex metacharacters in tableName are
            // interpreted, not matched literally.
            if (ALL_COLUMNS.contains(column.replaceFirst(tableName, ""))) return true;
        }
        return false;
    }

    /**
     * Get the aliased {@link #FULL_PROJECTION}
     *
     * @param aliasPrefix The aliasPrefix to add to the columns
     * @return The aliased {@link #FULL_PROJECTION}
     */
    public static ArrayList<String> aliasColumnList(String aliasPrefix) {
        return aliasColumnList("", aliasPrefix);
    }

    /**
     * Get the aliased {@link #FULL_PROJECTION}
     *
     * @param tablePrefix The prefix to set on the table columns
     * @param aliasPrefix The aliasPrefix to add to the columns
     * @return The aliased {@link #FULL_PROJECTION}
     */
    public static ArrayList<String> aliasColumnList(String tablePrefix, String aliasPrefix) {
        ArrayList<String> projectionList = new ArrayList<>();
        for (String col : FULL_PROJECTION) {
            // split takes a regex, so the dot is bracketed to match it literally.
            String[] parts = col.split("[.]");
            String alias;
            if (parts.length == 2) {
                // With tablePrefix "" and aliasPrefix "ti_", "timeline_item.title" becomes
                // "timeline_item.title AS ti_title".
                alias = tablePrefix + col + " AS " + aliasPrefix + parts[1];
            } else {
                // Entries without exactly one dot are aliased under their full name.
                alias = col + " AS " + aliasPrefix + col;
            }
            projectionList.add(alias);
        }
        return projectionList;
    }

    public static List<String> getColumnsExcluding(String... columns) {
        List<String> projection = new ArrayList<>();
        // A null or empty argument excludes nothing and yields all 13 columns.
        boolean isEmpty = columns == null || columns.length == 0;
        List<String> excluded = columns == null ? new ArrayList<String>() : Arrays.asList(columns);
        if (isEmpty || !excluded.contains(_ID)) projection.add(_ID);
        if (isEmpty || !excluded.contains(IMAGE)) projection.add(IMAGE);
        if (isEmpty || !excluded.contains(TITLE)) projection.add(TITLE);
        if (isEmpty || !excluded.contains(LOCATION)) projection.add(LOCATION);
        if (isEmpty || !excluded.contains(TYPE)) projection.add(TYPE);
        if (isEmpty || !excluded.contains(ACTIVE)) projection.add(ACTIVE);
        if (isEmpty || !excluded.contains(TIMESTAMP_VISIBLE)) projection.add(TIMESTAMP_VISIBLE);
        if (isEmpty || !excluded.contains(TIMESTAMP_START)) projection.add(TIMESTAMP_START);
        if (isEmpty || !excluded.contains(TIMESTAMP_END)) projection.add(TIMESTAMP_END);
        if (isEmpty || !excluded.contains(EXTRA)) projection.add(EXTRA);
        if (isEmpty || !excluded.contains(ARTIST_NAME)) projection.add(ARTIST_NAME);
        if (isEmpty || !excluded.contains(ARTIST_REFERENCE)) projection.add(ARTIST_REFERENCE);
        if (isEmpty || !excluded.contains(REFERENCE)) projection.add(REFERENCE);
        return projection;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array. Adding to it, as
     * addAllContentOperations does when merging save columns, throws.
     */
    public static List<String> getColumns(String... columns) {
        return Arrays.asList(columns);
    }
}
