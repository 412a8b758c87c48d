/*
 * Binds TimelineItemActViewHolder's view fields by id for Butter Knife. inject binds the base
 * holder's optional views first and then looks up each act field. Every lookup is required except
 * time_live, and a required id missing from the layout makes inject fail. reset nulls the same
 * fields in the same order.
 */
package nl.pelnovio.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import nl.pelnovio.R;

// Generated code from Butter Knife. Do not modify!
public class TimelineItemActViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final nl.pelnovio.adapter.holder.TimelineItemActViewHolder target, Object source) {
        // The base fields are set first. tvTitle and tvDuiding are declared again in the act
        // holder and hide the base fields, so both copies are assigned here from the same ids.
        TimelineItemBaseViewHolder$$ViewInjector.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'ivImage'");
        target.ivImage = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
        target.tvTitle = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.duiding, "field 'tvDuiding'");
        target.tvDuiding = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.duiding_spotlight, "field 'tvDuidingSpotlight'");
        target.tvDuidingSpotlight = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.location, "field 'location'");
        target.location = (android.widget.TextView) view;
        // Optional lookup: a layout without time_live leaves live null.
        view = finder.findOptionalView(source, R.id.time_live);
        target.live = (android.widget.TextView) view;
    }

    public static void reset(nl.pelnovio.adapter.holder.TimelineItemActViewHolder target) {
        TimelineItemBaseViewHolder$$ViewInjector.reset(target);

        target.ivImage = null;
        target.tvTitle = null;
        target.tvDuiding = null;
        target.tvDuidingSpotlight = null;
        target.location = null;
        target.live = null;
    }
}
