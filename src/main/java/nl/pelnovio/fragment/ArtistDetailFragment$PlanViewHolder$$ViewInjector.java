/*
 * Binds a plan row's info text, friends text and favourite checkbox to its holder. The casts
 * require those ids to be a `TextView`, a `TextView` and a `CheckBox` in the row layout. `reset`
 * sets all three back to null.
 */
package nl.pelnovio.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class ArtistDetailFragment$PlanViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final nl.pelnovio.fragment.ArtistDetailFragment.PlanViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, nl.pelnovio.R.id.info, "field 'tvInfo'");
    target.tvInfo = (android.widget.TextView) view;
    view = finder.findRequiredView(source, nl.pelnovio.R.id.friends, "field 'tvFriends'");
    target.tvFriends = (android.widget.TextView) view;
    view = finder.findRequiredView(source, nl.pelnovio.R.id.favorite, "field 'favoriteCb'");
    target.favoriteCb = (android.widget.CheckBox) view;
  }

  public static void reset(nl.pelnovio.fragment.ArtistDetailFragment.PlanViewHolder target) {
    target.tvInfo = null;
    target.tvFriends = null;
    target.favoriteCb = null;
  }
}
