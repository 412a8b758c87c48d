/*
 * Runs the ScrollContentBaseFragment binder first so the inherited views are bound, then binds
 * subtitle; reset clears them in the same order.
 */
package nl.pelnovio.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.pelnovio.R;

public class NewsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NewsFragment target, Object source) {
    ScrollContentBaseFragment$$ViewInjector.inject(finder, target, source );
    View view;
    view = finder.findRequiredView(source, R.id.subtitle, "field 'subtitle'");
    target.subtitle = (TextView) view;
  }

  public static void reset(NewsFragment target) {
    ScrollContentBaseFragment$$ViewInjector.reset(target);
    target.subtitle = null;
  }
}
