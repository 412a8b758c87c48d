/*
 * Binds MenuFragment's two background strips and connects the stages, map, settings and
 * mobile-disco items to their click handlers. Only the strips are stored in fields, so reset
 * clears just those; the four items are looked up only to attach listeners.
 */
package nl.pelnovio.fragment;

import android.view.View;

import butterknife.ButterKnife;

import nl.pelnovio.R;

public class MenuFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MenuFragment target, Object source) {
    View view;
    // Each findRequiredView call fails with its quoted description when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.menu_background, "field 'menuBackground'");
    target.menuBackground = view;
    view = finder.findRequiredView(source, R.id.menu_background_small, "field 'menuBackgroundPart'");
    target.menuBackgroundPart = view;
    // Each listener calls the named method on target, so the anonymous class keeps the fragment
    // reachable for as long as the view keeps the listener.
    view = finder.findRequiredView(source, R.id.menu_stages, "method 'onMenuStagesClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onMenuStagesClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.menu_map, "method 'onMenuMapClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onMenuMapClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.menu_settings, "method 'onMenuSettingsClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onMenuSettingsClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.menu_mobiledisco, "method 'onMobileDiscoClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onMobileDiscoClicked();
        }
      });
  }

  public static void reset(MenuFragment target) {
    target.menuBackground = null;
    target.menuBackgroundPart = null;
  }
}
