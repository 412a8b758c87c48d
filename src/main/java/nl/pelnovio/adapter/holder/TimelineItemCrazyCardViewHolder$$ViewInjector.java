/*
 * Binds TimelineItemCrazyCardViewHolder's card image by id after the base holder's optional views,
 * and reset nulls both in the same order. The card lookup is required, so a layout without
 * R.id.image makes inject fail.
 */
package nl.pelnovio.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import nl.pelnovio.R;

// Generated code from Butter Knife. Do not modify!
public class TimelineItemCrazyCardViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final nl.pelnovio.adapter.holder.TimelineItemCrazyCardViewHolder target, Object source) {
        TimelineItemBaseViewHolder$$ViewInjector.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'card'");
        target.card = (android.widget.ImageView) view;
    }

    public static void reset(nl.pelnovio.adapter.holder.TimelineItemCrazyCardViewHolder target) {
        TimelineItemBaseViewHolder$$ViewInjector.reset(target);

        target.card = null;
    }
}
