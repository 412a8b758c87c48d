package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code plan} table.
 */
public class PlanCursor extends AbstractCursor<Plan> {

    private PlanSelection selection;

    /**
     * Empty means plain column names are read. With a prefix such as "p_", getters read aliased
     * columns like "p_reference", as produced by PlanColumns.aliasColumnList("p_").
     */
    private String prefix = "";

    public PlanCursor(Cursor c) {
        super(c);
    }

    public PlanCursor(Cursor c, String prefix){
        super(c);
        this.prefix = prefix;
    }

    public PlanCursor(Cursor c, PlanSelection selection) {
        super(c);
        this.selection = selection;
    }

    /**
     * Get the {@code reference} value.<br> Can be {@code null}.
     */
    public String getReferenceVal() {
        String column = prefix + PlanColumns.REFERENCE;
        return getStringOrNull(column);
    }


    /**
     * Get the {@code act_reference} value.<br> Can be {@code null}.
     */
    public String getActReferenceVal() {
        String column = prefix + PlanColumns.ACT_REFERENCE;
        return getStringOrNull(column);
    }


    /**
     * Get the {@code location_reference} value.<br> Can be {@code null}.
     */
    public String getLocationReferenceVal() {
        String column = prefix + PlanColumns.LOCATION_REFERENCE;
        return getStringOrNull(column);
    }


    /**
     * Get the {@code location} value.<br> Can be {@code null}.
     */
    public String getLocationVal() {
        String column = prefix + PlanColumns.LOCATION;
        return getStringOrNull(column);
    }


    /**
     * Get the {@code timestamp} value.<br> Can be {@code null}.
     */
    public String getTimestampVal() {
        String column = prefix + PlanColumns.TIMESTAMP;
        return getStringOrNull(column);
    }


    /**
     * Get the {@code end_timestamp} value.<br> Can be {@code null}.
     */
    public String getEnd_timestampVal() {
        String column = prefix + PlanColumns.END_TIMESTAMP;
        return getStringOrNull(column);
    }


    /**
     * Get the {@code social_reference} value.<br> Can be {@code null}.
     */
    public String getSocialReferenceVal() {
        String column = prefix + PlanColumns.SOCIAL_REFERENCE;
        return getStringOrNull(column);
    }


    /**
     * Get the {@code duration} value.
     */
    public int getDurationVal() {
        String column = prefix + PlanColumns.DURATION;
        return getIntOrNull(column);
    }


    /**
     * Get the {@code day_index} value.
     */
    public int getDayIndexVal() {
        String column = prefix + PlanColumns.DAY_INDEX;
        return getIntOrNull(column);
    }


    /**
     * Get the {@code favorite} value.
     */
    public boolean getFavoriteVal() {
        String column = prefix + PlanColumns.FAVORITE;
        return getBooleanOrNull(column);
    }


    /**
     * Get the {@code start_epoch} value.
     */
    public long getStartEpochVal() {
        String column = prefix + PlanColumns.START_EPOCH;
        return getLongOrNull(column);
    }


    /**
     * Get the {@code end_epoch} value.
     */
    public long getEndEpochVal() {
        String column = prefix + PlanColumns.END_EPOCH;
        return getLongOrNull(column);
    }


    /**
     * Get the {@code last_update} value.
     */
    public long getLastUpdateVal() {
        String column = prefix + PlanColumns.LAST_UPDATE;
        return getLongOrNull(column);
    }

    public Plan get() {
        // Reads the row at the current position without moving or closing the cursor.
        return get(null, getPosition(), false, 0);
    }

    public Plan get(ContentResolver cr, final int position) {
        return get(cr, position, 1);
    }

    public Plan get(ContentResolver cr, final int position, final int depth) {
        return get(cr, position, false, depth);
    }

    /**
     * Returns null if the position is out of range or the row's _id is 0. With dispose set, the
     * wrapped cursor is closed even when the move failed, so it cannot be read again.
     */
    public Plan get(ContentResolver cr, final int position, boolean dispose, final int depth) {
        Plan plan = null;
        Cursor c = getWrappedCursor();
        if (c.moveToPosition(position)) {
            plan = fromCursor();
        }
        if(dispose){
            c.close();
        }
        return plan;
    }

    public ArrayList<Plan> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<Plan> getAll(ContentResolver cr, boolean dispose) {
        return getAll(cr, dispose, 1);
    }

    /**
     * Iterates from the first row, leaving the cursor past the last row. The list can contain null
     * entries for rows whose _id is 0.
     */
    public ArrayList<Plan> getAll(ContentResolver cr, boolean dispose, final int depth) {
        Cursor c = getWrappedCursor();
        ArrayList<Plan> list = new ArrayList<>(c.getCount());
        if (c.moveToFirst()) {
            do {
                Plan plan = fromCursor();
                list.add(plan);
            } while (c.moveToNext());
        }
        if(dispose){
            c.close();
        }
        return list;
    }

    /**
     * The _id column, with the same prefix, must be in the projection. A row whose _id reads as 0,
     * or whose day_index is NULL (an act without plans in a LEFT JOIN), is reported as null and no
     * other column is read.
     */
    protected Plan fromCursor() {
        Plan plan = new Plan();
        plan._id = getLongOrNull(prefix + PlanColumns._ID);
        if (plan._id == 0 || getIntOrNull(prefix + PlanColumns.DAY_INDEX) == null) {
            plan = null;
        } else {
            plan.reference = getStringOrNull(prefix + PlanColumns.REFERENCE);
            plan.actReference = getStringOrNull(prefix + PlanColumns.ACT_REFERENCE);
            plan.locationReference = getStringOrNull(prefix + PlanColumns.LOCATION_REFERENCE);
            plan.location = getStringOrNull(prefix + PlanColumns.LOCATION);
            plan.timestamp = getStringOrNull(prefix + PlanColumns.TIMESTAMP);
            plan.end_timestamp = getStringOrNull(prefix + PlanColumns.END_TIMESTAMP);
            plan.socialReference = getStringOrNull(prefix + PlanColumns.SOCIAL_REFERENCE);
            plan.duration = getIntOrNull(prefix + PlanColumns.DURATION);
            plan.dayIndex = getIntOrNull(prefix + PlanColumns.DAY_INDEX);
            plan.favorite = getBooleanOrNull(prefix + PlanColumns.FAVORITE);
            plan.startEpoch = getLongOrNull(prefix + PlanColumns.START_EPOCH);
            plan.endEpoch = getLongOrNull(prefix + PlanColumns.END_EPOCH);
            plan.lastUpdate = getLongOrNull(prefix + PlanColumns.LAST_UPDATE);
        }
        return plan;
    }
}
