/*
 * Binds the views of the program display layout to the fields of ProgramDetailFragment and clears
 * them again. inject looks up each view by id in source through the finder and casts it to the
 * field's type; reset sets the same eleven fields to null.
 */
package nl.pelnovio.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.pelnovio.R;
import nl.pelnovio.view.TTHorizontalScrollView;
import nl.pelnovio.view.TTScrollView;
import nl.pelnovio.view.TwoDScrollView;

public class ProgramDetailFragment$$ViewInjector {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here and the quoted field
   * name describes the failure. A view of the wrong class fails at its cast, while timebarBg and
   * indicatorBackground are stored as plain View without a cast.
   */
  public static void inject(ButterKnife.Finder finder, final nl.pelnovio.fragment.ProgramDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.program, "field 'program'");
    target.program = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.stages, "field 'stages'");
    target.stages = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.scroll_stages, "field 'scrollStages'");
    target.scrollStages = (TTScrollView) view;
    view = finder.findRequiredView(source, R.id.scroll_program, "field 'scrollProgram'");
    target.scrollProgram = (TwoDScrollView) view;
    view = finder.findRequiredView(source, R.id.scroll_time, "field 'scrollTime'");
    target.scrollTime = (TTHorizontalScrollView) view;
    view = finder.findRequiredView(source, R.id.program_frame, "field 'programFrame'");
    target.programFrame = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.currenttime, "field 'currenttime'");
    target.currenttime = (TextView) view;
    view = finder.findRequiredView(source, R.id.timebar_bg, "field 'timebarBg'");
    target.timebarBg = view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (TextView) view;
    view = finder.findRequiredView(source, R.id.indicator_background, "field 'indicatorBackground'");
    target.indicatorBackground = view;
  }

  /**
   * After this call the fragment's view fields are null until inject runs again; the fragment's
   * time-tick receiver checks currenttime for null for this reason.
   */
  public static void reset(nl.pelnovio.fragment.ProgramDetailFragment target) {
    target.time = null;
    target.program = null;
    target.stages = null;
    target.scrollStages = null;
    target.scrollProgram = null;
    target.scrollTime = null;
    target.programFrame = null;
    target.currenttime = null;
    target.timebarBg = null;
    target.indicator = null;
    target.indicatorBackground = null;
  }
}
