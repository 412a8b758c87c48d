/*
 * Binds the floorplan ImageView from the layout source onto ivFloorplan, failing if the view is
 * absent; reset clears that field.
 */
package nl.pelnovio.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import nl.pelnovio.R;

public class MapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MapFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.floorplan, "field 'ivFloorplan'");
    target.ivFloorplan = (ImageView) view;
  }

  public static void reset(MapFragment target) {
    target.ivFloorplan = null;
  }
}
