/*
 * Extends the act cursor so each act row also carries one plan, read from the same underlying
 * cursor, plus a plan count. fromCursor builds the act first and attaches plan data only when an
 * act was found; the plan's location comes from the location_label column, and its reference and
 * the count come from optional columns that are checked before they are read.
 */
package nl.pelnovio.data.model;

import android.database.Cursor;

import java.util.ArrayList;

public class CustomActCursor extends ActCursor {

    public CustomActCursor(Cursor cursor) {
        super(cursor);
    }

    public CustomActCursor(Cursor cursor, String prefix) {
        super(cursor, prefix);
    }

    public CustomActCursor(Cursor cursor, ActSelection selection) {
        super(cursor, selection);
    }

    @Override
    protected Act fromCursor() {
        Act act = super.fromCursor();

        if (act != null) {
            // The plan cursor wraps the same underlying cursor as this act cursor, so the plan and
            // its location label come from the columns of the same query.
            PlanCursor planCursor = new PlanCursor(getWrappedCursor()) {
                @Override
                protected Plan fromCursor() {
                    Plan plan = super.fromCursor();
                    if (plan != null) plan.location = getStringOrNull("location_label");
                    return plan;
                }
            };
            Plan plan = planCursor.get();
            if (plan != null) {
                act.plans = new ArrayList<>();
                // Checking the column index first lets queries without a plan_reference column
                // still produce acts; the reference is only read when the column exists.
                if (getColumnIndex("plan_reference") != -1) {
                    plan.reference = getStringOrNull("plan_reference");
                }
                act.plans.add(plan);
            }
            // Without a plan_count column the count is set to 1, whether or not a plan was read
            // above.
            if (getColumnIndex("plan_count") != -1) {
                act.planCount = getIntOrNull("plan_count");
            } else {
                act.planCount = 1;
            }
        }

        return act;
    }
}
