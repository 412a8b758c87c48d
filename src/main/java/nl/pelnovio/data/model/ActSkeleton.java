/*
 * Declares the act fields, marked for table columns and JSON paths, with helpers that pick a
 * preferred image and the current plan. fromCursor builds one Act from a cursor: it reads the act
 * from the first row, then rewinds and turns every row into a Plan. Each plan's reference and
 * location are taken from the plan_reference and location_label columns.
 */
package nl.pelnovio.data.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;
import nl.fenralix.datalayerlib.json.annotations.JsonPath;
import nl.fenralix.util.BaseUtils;

@Table
public class ActSkeleton extends AbstractSkeleton {

    @Column(flags = 5)
    public String reference;

    @JsonPath("img")
    @Column
    public List<Image> images;

    public String imageUrl;

    @Column
    public String genre;

    @Column
    public String bio;

    @Column
    @JsonPath("links.youtube")
    public String linkYoutube;

    @Column
    @JsonPath("links.spotify")
    public String linkSpotify;

    public int planCount;

    @Column
    public String label;

    /**
     * Starts as an empty list so that fromCursor can add plans without a null check.
     */
    public List<Plan> plans = new ArrayList<>();

    /**
     * Returns the first image whose purpose is "hi-res", otherwise the last "low-res" one. For
     * example, [low-res A, low-res B] gives B, and [low-res A, hi-res C] gives C. Each image must
     * have a non-null purpose, or the equals call throws.
     */
    public Image getImage() {
        Image imageLowRes = null;
        if (!BaseUtils.isEmptyList(images)) {
            for (Image image : images) {
                if (image.purpose.equals("hi-res")) {
                    return image;
                } else if (image.purpose.equals("low-res")) {
                    imageLowRes = image;
                }
            }
        }
        return imageLowRes;
    }

    public Plan getCurrentPlan() {
        // The first list entry counts as current, so the result depends on the order of the list.
        return BaseUtils.isEmptyList(plans) ? null : plans.get(0);
    }

    /**
     * Create from cursor by selecting act and related plans
     * */
    public static Act fromCursor(Cursor data) {
        // An empty cursor gives null.
        if (data.moveToFirst()) {
            return new ActCursor(data) {
                @Override
                protected Act fromCursor() {
                    final Act act = super.fromCursor();
                    // Rewinds the same cursor that the act was read from, so every row, the first
                    // included, is also read as a plan.
                    if (data.moveToFirst()) {
                        PlanCursor planCursor = new PlanCursor(data) {
                            @Override
                            protected Plan fromCursor() {
                                Plan plan = super.fromCursor();
                                if (plan == null) {
                                    return null;
                                }
                                // These values come from the plan_reference and location_label
                                // columns and replace the reference and location that PlanCursor
                                // itself mapped.
                                plan.reference = getStringOrNull("plan_reference");
                                plan.location = getStringOrNull("location_label");
                                return plan;
                            }
                        };
                        do {
                            Plan plan = planCursor.get();
                            // Rows for which the plan cursor returns null are skipped.
                            if (plan != null) {
                                act.plans.add(plan);
                            }
                        } while (planCursor.moveToNext());
                    }
                    return act;
                }
            }.get();
        }
        return null;
    }

}
