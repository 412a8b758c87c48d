/*
 * Binds the artist detail fragment's views to its fields and wires the YouTube button's click to
 * `onYoutubeClick`, after binding the views of `ScrollContentBaseFragment`. `reset` clears the
 * same fields in the same parent-first order.
 */
package nl.pelnovio.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class ArtistDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final nl.pelnovio.fragment.ArtistDetailFragment target, Object source) {
    // Runs the parent injector first so the inherited view fields are set before these two.
    nl.pelnovio.fragment.ScrollContentBaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // `findRequiredView` fails with the quoted description if the layout lacks this id, and the
    // cast requires a `ViewGroup`.
    view = finder.findRequiredView(source, nl.pelnovio.R.id.performances, "field 'performances'");
    target.performances = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, nl.pelnovio.R.id.youtube, "field 'youtube' and method 'onYoutubeClick'");
    target.youtube = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onYoutubeClick(p0);
        }
      });
  }

  public static void reset(nl.pelnovio.fragment.ArtistDetailFragment target) {
    nl.pelnovio.fragment.ScrollContentBaseFragment$$ViewInjector.reset(target);
    target.performances = null;
    target.youtube = null;
  }
}
