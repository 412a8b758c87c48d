/*
 * Binds the radio group with the platform tabs id into the fragment, and reset nulls it.
 */
package nl.pelnovio.fragment;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class TimetableFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, nl.pelnovio.fragment.TimetableFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.tabs, "field 'tabs'");
    target.tabs = (RadioGroup) view;
  }

  public static void reset(nl.pelnovio.fragment.TimetableFragment target) {
    target.tabs = null;
  }
}
