/*
 * Binds the three views that RapidRazorBotFragment uses from an inflated layout and clears them
 * again. inject looks up each id with findRequiredView, passing a field description for its error
 * text, and casts the view to the field's type. reset nulls the same three fields so the fragment
 * holds no views after its layout is gone.
 */
package nl.pelnovio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import nl.pelnovio.R;

public class RapidRazorBotFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final nl.pelnovio.fragment.RapidRazorBotFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.container_suggestions, "field 'containerSuggestions'");
    target.containerSuggestions = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.suggestions, "field 'suggestions'");
    target.suggestions = (ViewGroup) view;
  }

  public static void reset(nl.pelnovio.fragment.RapidRazorBotFragment target) {
    target.recycler = null;
    target.containerSuggestions = null;
    target.suggestions = null;
  }
}
