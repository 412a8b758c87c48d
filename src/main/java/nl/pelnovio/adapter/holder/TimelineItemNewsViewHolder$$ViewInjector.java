/*
 * Binds TimelineItemNewsViewHolder's image and title views by id after the base holder's optional
 * views, and reset nulls them in the same order. Both lookups are required, so a layout missing
 * either id makes inject fail. The news title field is separate from the base tvTitle, though both
 * point at the same view.
 */
package nl.pelnovio.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import nl.pelnovio.R;

// Generated code from Butter Knife. Do not modify!
public class TimelineItemNewsViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final nl.pelnovio.adapter.holder.TimelineItemNewsViewHolder target, Object source) {
        TimelineItemBaseViewHolder$$ViewInjector.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (android.widget.TextView) view;
    }

    public static void reset(nl.pelnovio.adapter.holder.TimelineItemNewsViewHolder target) {
        TimelineItemBaseViewHolder$$ViewInjector.reset(target);

        target.image = null;
        target.title = null;
    }
}
