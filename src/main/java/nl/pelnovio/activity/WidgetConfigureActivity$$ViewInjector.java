/*
 * Binds the toolbar of WidgetConfigureActivity. inject finds the required view by id and casts it
 * into the field, and reset sets the field back to null.
 */
package nl.pelnovio.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class WidgetConfigureActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, WidgetConfigureActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, nl.pelnovio.R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(WidgetConfigureActivity target) {
    target.toolbar = null;
  }
}
