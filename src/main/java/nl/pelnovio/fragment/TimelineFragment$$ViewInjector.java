/*
 * Binds the timeline's recycler and breaking-news banner into fragment fields, sends banner clicks
 * to onBreakingNewsClicked, and reset nulls both fields.
 */
package nl.pelnovio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import nl.pelnovio.R;

// Generated code from Butter Knife. Do not modify!
public class TimelineFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final nl.pelnovio.fragment.TimelineFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.breaking, "field 'vBreaking' and method 'onBreakingNewsClicked'");
    target.vBreaking = view;
    // Every click on the banner calls onBreakingNewsClicked, whatever view was passed.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onBreakingNewsClicked();
        }
      });
  }

  public static void reset(nl.pelnovio.fragment.TimelineFragment target) {
    target.recycler = null;
    target.vBreaking = null;
  }
}
