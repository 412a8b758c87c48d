/*
 * Binds the map dialog's title, act list, empty-text and background views from a layout source
 * onto a MapDialogFragment and routes a background tap to onBackgroundClicked; reset clears the
 * same four fields.
 */
package nl.pelnovio.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.pelnovio.R;

public class MapDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MapDialogFragment target, Object source) {
    View view;
    // Each findRequiredView call fails with its quoted description when the id is missing, so all
    // four views must exist in the layout.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.acts, "field 'llActs'");
    target.llActs = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) view;
    view = finder.findRequiredView(source, R.id.background, "field 'vBackground' and method 'onBackgroundClicked'");
    target.vBackground = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onBackgroundClicked();
        }
      });
  }

  public static void reset(MapDialogFragment target) {
    target.title = null;
    target.llActs = null;
    target.tvEmpty = null;
    target.vBackground = null;
  }
}
