/*
 * Defines the plan table's fourteen column names and its content URI, and builds column lists from
 * them for queries and writes. FULL_PROJECTION holds each name qualified by the table, in a fixed
 * order that getColumnsExcluding repeats. ALL_COLUMNS holds the bare names, which hasColumns
 * compares against after stripping a prefix. aliasColumnList turns the qualified list into "AS"
 * clauses, so a joined query can return plan columns under prefixed names.
 */
package nl.pelnovio.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plan columns.
 */
public class PlanColumns implements BaseColumns {

    public static final String TABLE_NAME = "plan";
    /**
     * Built from TABLE_NAME, so the URI path and the SQL table name are the same string.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.pelnovio.db/" + TABLE_NAME);

    public static final String _ID = "_id";

    public static final String REFERENCE = "reference";

    public static final String ACT_REFERENCE = "act_reference";

    public static final String LOCATION_REFERENCE = "location_reference";

    public static final String LOCATION = "location";

    public static final String TIMESTAMP = "timestamp";

    public static final String END_TIMESTAMP = "end_timestamp";

    public static final String SOCIAL_REFERENCE = "social_reference";

    public static final String DURATION = "duration";

    public static final String DAY_INDEX = "day_index";

    public static final String FAVORITE = "favorite";

    public static final String START_EPOCH = "start_epoch";

    public static final String END_EPOCH = "end_epoch";

    public static final String LAST_UPDATE = "last_update";

    public static final String DEFAULT_ORDER = "";

    // @formatter:off
    public static final String[] FULL_PROJECTION = new ArrayList<String>(){{
            // The anonymous ArrayList subclass fills itself in an instance initializer. toArray
            // gets an array of exactly 14, matching the count of add calls, so that array is
            // filled and returned. A new column must be added here, in ALL_COLUMNS and in
            // getColumnsExcluding.
            add(TABLE_NAME + "." + PlanColumns._ID);
            add(TABLE_NAME + "." + PlanColumns.REFERENCE);
            add(TABLE_NAME + "." + PlanColumns.ACT_REFERENCE);
            add(TABLE_NAME + "." + PlanColumns.LOCATION_REFERENCE);
            add(TABLE_NAME + "." + PlanColumns.LOCATION);
            add(TABLE_NAME + "." + PlanColumns.TIMESTAMP);
            add(TABLE_NAME + "." + PlanColumns.END_TIMESTAMP);
            add(TABLE_NAME + "." + PlanColumns.SOCIAL_REFERENCE);
            add(TABLE_NAME + "." + PlanColumns.DURATION);
            add(TABLE_NAME + "." + PlanColumns.DAY_INDEX);
            add(TABLE_NAME + "." + PlanColumns.FAVORITE);
            add(TABLE_NAME + "." + PlanColumns.START_EPOCH);
            add(TABLE_NAME + "." + PlanColumns.END_EPOCH);
            add(TABLE_NAME + "." + PlanColumns.LAST_UPDATE);
    }}.toArray(new String[14]);
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        // These are bare, unqualified names; hasColumns looks up each projection entry here only
        // after removing its prefix.
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(REFERENCE);
        ALL_COLUMNS.add(ACT_REFERENCE);
        ALL_COLUMNS.add(LOCATION_REFERENCE);
        ALL_COLUMNS.add(LOCATION);
        ALL_COLUMNS.add(TIMESTAMP);
        ALL_COLUMNS.add(END_TIMESTAMP);
        ALL_COLUMNS.add(SOCIAL_REFERENCE);
        ALL_COLUMNS.add(DURATION);
        ALL_COLUMNS.add(DAY_INDEX);
        ALL_COLUMNS.add(FAVORITE);
        ALL_COLUMNS.add(START_EPOCH);
        ALL_COLUMNS.add(END_EPOCH);
        ALL_COLUMNS.add(LAST_UPDATE);
    }

    /**
     * One matching entry is enough to return true, and an empty array returns false.
     */
    public static boolean hasColumns(String[] projection, String prefix) {
        // A missing projection means all columns
        if (projection == null) return true;
        for (String s : projection) {
            // replaceFirst treats prefix as a regular expression and removes only its first match.
            // With prefix "p_", the entry "p_location" becomes "location" and matches.
            s = s.replaceFirst(prefix, "");
            if (ALL_COLUMNS.contains(s)) return true;
        }
        return false;
    }

    public static ArrayList<String> aliasColumnList(String prefix){
        // An empty table part leaves each qualified name unchanged, so only the alias gets the
        // prefix.
        return aliasColumnList("", prefix);
    }

    public static ArrayList<String> aliasColumnList(String table, String prefix){
        ArrayList<String> cols = new ArrayList<>();
        for(String col : FULL_PROJECTION){
            String[] colParts = col.split("[.]");
            // Each FULL_PROJECTION entry is the table name, a dot and a column name, so it splits
            // in two. For example, table "" and prefix "plan_" turn "plan.duration" into
            // "plan.duration AS plan_duration". A non-empty table is joined on with no separator.
            if(colParts.length == 2) {
                col = table + col + " AS " + prefix + colParts[1];
            } else {
                col = col + " AS " + prefix + col;
            }
            cols.add( col );
        }
        return cols;
    }

    /**
     * Returns the bare names in FULL_PROJECTION order, minus those given. Null or no arguments
     * returns all fourteen, and names that are not plan columns are ignored.
     */
    public static List<String> getColumnsExcluding(String... columnNames) {
        List<String> columns = new ArrayList<>();
        boolean all = columnNames == null || columnNames.length == 0;
        List<String> toExclude = all ? null : Arrays.asList(columnNames);

        if (all || !toExclude.contains(PlanColumns._ID)) columns.add(PlanColumns._ID);
        if (all || !toExclude.contains(PlanColumns.REFERENCE)) columns.add(PlanColumns.REFERENCE);
        if (all || !toExclude.contains(PlanColumns.ACT_REFERENCE)) columns.add(PlanColumns.ACT_REFERENCE);
        if (all || !toExclude.contains(PlanColumns.LOCATION_REFERENCE)) columns.add(PlanColumns.LOCATION_REFERENCE);
        if (all || !toExclude.contains(PlanColumns.LOCATION)) columns.add(PlanColumns.LOCATION);
        if (all || !toExclude.contains(PlanColumns.TIMESTAMP)) columns.add(PlanColumns.TIMESTAMP);
        if (all || !toExclude.contains(PlanColumns.END_TIMESTAMP)) columns.add(PlanColumns.END_TIMESTAMP);
        if (all || !toExclude.contains(PlanColumns.SOCIAL_REFERENCE)) columns.add(PlanColumns.SOCIAL_REFERENCE);
        if (all || !toExclude.contains(PlanColumns.DURATION)) columns.add(PlanColumns.DURATION);
        if (all || !toExclude.contains(PlanColumns.DAY_INDEX)) columns.add(PlanColumns.DAY_INDEX);
        if (all || !toExclude.contains(PlanColumns.FAVORITE)) columns.add(PlanColumns.FAVORITE);
        if (all || !toExclude.contains(PlanColumns.START_EPOCH)) columns.add(PlanColumns.START_EPOCH);
        if (all || !toExclude.contains(PlanColumns.END_EPOCH)) columns.add(PlanColumns.END_EPOCH);
        if (all || !toExclude.contains(PlanColumns.LAST_UPDATE)) columns.add(PlanColumns.LAST_UPDATE);

        return columns;
    }

    public static List<String> getColumns(String... columnNames) {
        // The result is a fixed-size view of the given array: add and remove throw, and writes to
        // the array show through.
        return Arrays.asList(columnNames);
    }

}
