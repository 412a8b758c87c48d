/*
 * Binds the three shared timeline views, time, title and duiding, onto TimelineItemBaseViewHolder
 * by id for Butter Knife. Each lookup is optional, so a layout without one of them leaves that
 * field null. The subclass injectors call inject and reset here before handling their own fields.
 */
package nl.pelnovio.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import nl.pelnovio.R;

// Generated code from Butter Knife. Do not modify!
public class TimelineItemBaseViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final nl.pelnovio.adapter.holder.TimelineItemBaseViewHolder target, Object source) {

        View view;
        view = finder.findOptionalView(source, R.id.time);
        target.tvTime = (android.widget.TextView) view;
        view = finder.findOptionalView(source, R.id.title);
        target.tvTitle = (android.widget.TextView) view;
        view = finder.findOptionalView(source, R.id.duiding);
        target.tvDuiding = (android.widget.TextView) view;
    }

    public static void reset(nl.pelnovio.adapter.holder.TimelineItemBaseViewHolder target) {

        target.tvTime = null;
        target.tvTitle = null;
        target.tvDuiding = null;
    }
}
