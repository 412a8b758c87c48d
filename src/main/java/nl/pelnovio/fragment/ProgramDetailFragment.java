/*
 * Shows one day's program as a grid that scrolls both ways, with a bar of hourly blocks along the
 * top, a column of location labels on the left, one row of acts per location, and a current-time
 * indicator when the day is today. onViewCreated couples the three scroll views, reads the day's
 * earliest and latest times to size the time bar, and starts a cursor loader. onLoadFinished then
 * rebuilds the labels and rows from the cursor, which is sorted by location and then by start
 * time. A time-tick receiver that is live between onResume and onPause moves the indicator, and
 * the scroll position is carried in x and y across pause, resume and saved state.
 */
package nl.pelnovio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Calendar;

import nl.pelnovio.C;
import nl.pelnovio.R;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.data.db.CustomLowlandsDbProvider;
import nl.pelnovio.data.db.DatabaseHelper;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.model.ArtistListType;
import nl.pelnovio.model.Day;
import nl.pelnovio.utils.Debug;
import nl.pelnovio.utils.Log;
import nl.pelnovio.utils.Utils;
import nl.pelnovio.view.CheckedFrameLayout;
import nl.pelnovio.view.TTHorizontalScrollView;
import nl.pelnovio.view.TTScrollView;
import nl.pelnovio.view.TwoDScrollView;
import nl.fenralix.util.BaseUtils;

import org.joda.time.DateTime;

public class ProgramDetailFragment extends BaseFragment implements View.OnClickListener, TwoDScrollView.OnScrollViewListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Pixel width of one minute (2 dp), set in onCreate; every horizontal size and offset in the
     * grid is minutes times this, so one hour is 60 times it.
     */
    private int MINUTE_IN_PIXELS;

    @InjectView(R.id.time)
    ViewGroup time;
    @InjectView(R.id.program)
    ViewGroup program;
    @InjectView(R.id.stages)
    ViewGroup stages;
    @InjectView(R.id.scroll_stages)
    TTScrollView scrollStages;
    @InjectView(R.id.scroll_program)
    TwoDScrollView scrollProgram;
    @InjectView(R.id.scroll_time)
    TTHorizontalScrollView scrollTime;
    @InjectView(R.id.program_frame)
    FrameLayout programFrame;
    @InjectView(R.id.currenttime)
    TextView currenttime;
    @InjectView(R.id.indicator)
    TextView indicator;
    @InjectView(R.id.indicator_background)
    View indicatorBackground;
    @InjectView(R.id.timebar_bg)
    View timebarBg;

    private Day day;

    /**
     * 1-based: onCreate reads C.Const.Days[dayIndex - 1], so the fragment must get its arguments
     * through getInstance.
     */
    private int dayIndex;
    /**
     * Last scroll position of the grid, taken in onPause or from saved state and reapplied in
     * onResume; x == 0 on today's day means the grid scrolls to the time indicator instead.
     */
    private int x, y;

    // starting point of the program view
    private DateTime startViewDateTime;
    private int barWidth; // width of the timebar
    /**
     * Earliest and latest times of the day in epoch seconds; onViewCreated rounds bounds[0] down
     * to the hour and it then serves as the origin for act positions.
     */
    private long[] bounds;

    /**
     * indicatorOffset is the pixel x of the current time, read by the centring runnable posted in
     * onResume.
     */
    private int startOffset = 0, indicatorOffset = 0;


    private IntentFilter filter;
    /**
     * ACTION_TIME_TICK arrives once a minute while registered; the currenttime check skips the
     * update when the views have been reset.
     */
    private BroadcastReceiver timeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                if (currenttime != null) {
                    Debug.print("Received time tick, reposition timer to " + indicatorOffset + "px");
                    repositionTimeIndicator();
                }
            }
        }
    };

    public ProgramDetailFragment() {

    }

    /**
     * The day index travels in the arguments under "id", which onCreate reads back.
     */
    public static ProgramDetailFragment getInstance(int dayIndex) {
        ProgramDetailFragment f = new ProgramDetailFragment();
        Bundle b = new Bundle();
        b.putInt("id", dayIndex);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        MINUTE_IN_PIXELS = BaseUtils.dpToPx(getContext(), 2);

        if (data != null) {
            dayIndex = data.getInt("id");
        }
        day = C.Const.Days[dayIndex - 1];

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_program_display, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Couple the x and y scrollviews together so we can scroll in both directions with one scrolling gesture
        scrollProgram.setXAxis(scrollTime);
        scrollProgram.setYAxis(scrollStages);

        scrollProgram.setOnScrollListener(this);

        scrollTime.setTwoDScrollView(scrollProgram);
        scrollStages.setTwoDScrollView(scrollProgram);

        // load min and  max times from DB
        bounds = DatabaseHelper.getMinMaxTimes(getContext().getContentResolver(), dayIndex);
        // determine width of the timebar from min and max times
        barWidth = (int) ((bounds[1] - bounds[0]) / 60) * MINUTE_IN_PIXELS + MINUTE_IN_PIXELS * 60;

        // Set start view datetime to be exactly on the hour
        DateTime dt = new DateTime(bounds[0] * 1000L);
        // Only the minute field is set to 0, so the first hourly block starts on the hour;
        // barWidth above was computed from the unrounded bounds.
        dt = dt.withMinuteOfHour(0);

        startViewDateTime = dt;
        // Storing the rounded start back in seconds makes act margins in createActView and the
        // blocks below share the same origin.
        bounds[0] = dt.getMillis() / 1000;

        // Add a time block block for every hour
        while (dt.isBefore(bounds[1] * 1000)) {
            // One block per hour from the rounded start while before the latest time, e.g. start
            // 14:00 and end 17:30 give 14:00, 15:00, 16:00 and 17:00.
            time.addView(createTimeBlock(dt.toString("HH:mm"), time));
            dt = dt.plusHours(1);
        }

        // Loader id 0 is the only id onCreateLoader serves.
        getLoaderManager().initLoader(0, null, ProgramDetailFragment.this);

        // After layout is done, match the width of the program grid to the width of the time bar
        view.post(new Runnable() {
            @Override
            public void run() {
                // The time bar's width is only known after layout, so the program grid copies it
                // in a posted runnable to keep rows and hours aligned.
                program.getLayoutParams().width = time.getWidth();
                program.requestLayout();
            }
        });

        // Restore scroll view values
        if (savedInstanceState != null) {
            // Kept in the x and y fields, which onResume reads. The grid has no size before its
            // first layout, so only a smooth scroll (its target is not clamped) gets there.
            x = savedInstanceState.getInt("x");
            y = savedInstanceState.getInt("y");
            scrollProgram.smoothScrollTo(x, y);
        }
    }

    private View createLocation(String name, int pos) {
        // Label rows alternate colours by position, the same parity createActsBar uses, so a label
        // matches its acts row.
        TextView v = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.program_stage_item, stages, false);
        v.setText(Utils.capitalizeFirstChar(name));
        v.setBackgroundColor(ContextCompat.getColor(getContext(), (pos % 2 == 0) ? R.color.red10 : R.color.white));
        return v;
    }

    // Container of all act items
    private ViewGroup createActsBar(int width, int pos) {
        // Every row gets barWidth, so all rows span the full time bar.
        ViewGroup actsBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.timebar, program, false);
        ViewGroup.LayoutParams lp = actsBar.getLayoutParams();
        lp.width = width;
        actsBar.setLayoutParams(lp);

        actsBar.setBackgroundColor(ContextCompat.getColor(getContext(), (pos % 2 == 0) ? R.color.red10 : android.R.color.transparent));

        return actsBar;
    }

    // This creates an act in the program grid
    private View createActView(String name, long startTime, int duration, String reference, boolean favorite, ViewGroup parent) {
        // Worked example with 4 px per minute and 1 dp = 2 px: an act starting 5400 s after the
        // rounded start and lasting 60 minutes gets width 240 - 2 - 4 = 234 px and left margin
        // 90*4 + 30*4 + 1 = 481 px. Seconds are divided by 60 with integer truncation.
        CheckedFrameLayout v = (CheckedFrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.program_act_item, parent, false);
        TextView txt = (TextView) v.findViewById(R.id.program_scrollblock);
        v.setOnClickListener(this);

        v.setTag(R.id.tag_act_reference, reference);
        // The row's location reference is copied onto each act so onClick can pass both
        // references.
        v.setTag(R.id.tag_location_reference, parent.getTag(R.id.tag_location_reference));
        txt.setText(name);

        int width = ((duration * MINUTE_IN_PIXELS) - BaseUtils.dpToPx(getContext(), 1));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((width - 4), RelativeLayout.LayoutParams.MATCH_PARENT);
        int leftMargin = (int) (((startTime - bounds[0]) / 60) * MINUTE_IN_PIXELS + MINUTE_IN_PIXELS * 30);
        params.setMargins(leftMargin + 1, 0, 0, 0);

        v.setLayoutParams(params);

        // The checked state shows whether the act is a favourite.
        v.setChecked(favorite);

        return v;
    }

    // This creates a time block for every hour in the time scroller bar
    private View createTimeBlock(String time, ViewGroup parent) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.program_time_block, parent, false);
        TextView txt = (TextView) v.findViewById(R.id.time);
        txt.setText(time);
        // Each block is exactly 60 minutes wide so hour labels line up with act margins.
        v.setLayoutParams(new ViewGroup.LayoutParams(MINUTE_IN_PIXELS * 60, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void onClick(View v) {
        // Only act views carry an act reference, so clicks on anything else do nothing.
        String actReference = (String) v.getTag(R.id.tag_act_reference);
        String locReference = (String) v.getTag(R.id.tag_location_reference);

        if (actReference != null) {
            DetailActivity.startActsInstance(getActivity(), actReference, locReference, null, dayIndex, ArtistListType.stages);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The views can already be gone when state is saved, in which case no position is stored.
        if (scrollProgram != null) {
            outState.putInt("x", scrollProgram.getScrollX());
            outState.putInt("y", scrollProgram.getScrollY());
        }
        super.onSaveInstanceState(outState);
    }

    private void repositionTimeIndicator() {
        // Nothing moves on other days; onResume has hidden the indicator views then.
        if (day.isToday()) {
            int minutesBetweenStart = day.getMinutesBetweenStart(startViewDateTime);
            Debug.print("minutes from start time: " + minutesBetweenStart);
            // translate the indicator to the correct position based on the current time
            currenttime.setText(String.format("%tR", Calendar.getInstance()));
            // Shifted by 30 minutes like act margins; the dp offsets below place the line, its
            // background and the %tR (24-hour HH:MM) label around that x.
            indicatorOffset = minutesBetweenStart * MINUTE_IN_PIXELS + MINUTE_IN_PIXELS * 30;
            indicator.setTranslationX(indicatorOffset - BaseUtils.dpToPx(getContext(), 3));
            indicatorBackground.setTranslationX(indicatorOffset - BaseUtils.dpToPx(getContext(), 2));
            currenttime.setTranslationX(indicatorOffset - BaseUtils.dpToPx(getContext(), 25));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so ticks only arrive while the fragment is
        // resumed.
        getActivity().registerReceiver(timeBroadcastReceiver, filter);

        if (day.isToday()) {
            int minutes = day.getMinutesFromNow();
            Debug.print("Day is today: " + dayIndex);
            Debug.print("Minutes diff: " + minutes);
            // If today and not scrolled yet, scroll to the time indicator
            if (minutes > 0) {
                startOffset = minutes * MINUTE_IN_PIXELS;
                indicatorOffset = startOffset;
                if (startOffset > (MINUTE_IN_PIXELS * 60) * 2) {
                    startOffset -= (MINUTE_IN_PIXELS * 60);
                }

                // With no saved horizontal scroll, centre the indicator: e.g. indicatorOffset
                // 1000, grid width 800 and stage bar width 100 give 1000 - 400 + 50 = 650. The
                // runnable runs after onResume returns, so it reads the indicatorOffset set by
                // repositionTimeIndicator below.
                if (x == 0) {
                    scrollProgram.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("ZZZ", "Scroll to because 0: " + (indicatorOffset - scrollProgram.getWidth() / 2 + getResources().getDimensionPixelSize(R.dimen.program_stage_bar_width) / 2));
                            scrollProgram.smoothScrollTo(indicatorOffset - scrollProgram.getWidth() / 2 + getResources().getDimensionPixelSize(R.dimen.program_stage_bar_width) / 2, 0);
                        }
                    });
                }
            }

            indicatorBackground.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            currenttime.setVisibility(View.VISIBLE);

        } else {
            currenttime.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            indicatorBackground.setVisibility(View.GONE);
            Log.e("ZZZ", "Scroll to");
            // Other days restore the last position directly.
            scrollProgram.scrollTo(x, y);
        }

        // The cursor is reloaded on every resume, so the grid is rebuilt from the current database
        // rows, favourites included.
        getLoaderManager().restartLoader(0, null, ProgramDetailFragment.this);

        repositionTimeIndicator();
    }

    @Override
    public void isScrolling(boolean scroll) {

    }

    @Override
    public void onScrollChanged(int x, boolean scrollToLeft) {
        // For each act that is at least partly visible, moves its inner text block so it stays
        // within the visible part of the act; acts out of view get their block reset to 0.
        // parentRect is refilled by getLocalVisibleRect with the visible part in the act's own
        // coordinates, so parentRect.left is how far its left side is scrolled away.
        Rect parentRect = new Rect();
        scrollProgram.getHitRect(parentRect);
        for (int j = 0; j < program.getChildCount(); j++) {
            ViewGroup bar = (ViewGroup) program.getChildAt(j).findViewById(R.id.acts);
            for (int i = 0; i < bar.getChildCount(); i++) {
                Rect childRect = new Rect();
                View view = bar.getChildAt(i);
                view.getDrawingRect(childRect);
                View scrollBlock = view.findViewById(R.id.program_scrollblock);
                Rect scrollRect = new Rect();
                scrollBlock.getHitRect(scrollRect);
                if (view.getLocalVisibleRect(parentRect)) {
                    // true if visible
                    if ((view.getWidth() - scrollBlock.getWidth()) > (scrollBlock.getTranslationX())) {
                        scrollBlock.setTranslationX(parentRect.left);
                    } else {
                        if (!scrollToLeft) {
                            if (scrollProgram.getWidth() > scrollBlock.getWidth()) {
                                if (parentRect.width() < scrollBlock.getWidth()) {
                                    scrollBlock.setTranslationX(view.getWidth() - scrollBlock.getWidth());
                                } else {
                                    scrollBlock.setTranslationX(parentRect.left);
                                }
                            } else {
                                if (parentRect.left < scrollBlock.getTranslationX()) {
                                    scrollBlock.setTranslationX(parentRect.left);
                                }
                            }
                        }
                    }
                } else {
                    // false, view not visible
                    scrollBlock.setTranslationX(0);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remember last scroll position so it can be restored on resume
        x = scrollProgram.getScrollX();
        y = scrollProgram.getScrollY();

        getActivity().unregisterReceiver(timeBroadcastReceiver);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader loader = null;
        // Any other id returns null.
        if (id == 0) {
            PlanSelection sel = PlanSelection.acquire();
            sel.dayIndex(dayIndex);
            // Rows without a location reference are left out, since onLoadFinished groups rows by
            // it.
            sel.and().locationReferenceNot(null);

            loader = new CursorLoader(
                    getContext(),
                    CustomLowlandsDbProvider.URI_PROGRAM_STAGES,
                    null,
                    sel.sel(),
                    sel.args(),
                    CustomLowlandsDbProvider.CUSTOM_LOCATION_ORDER + ", plan.start_epoch ASC"
            );
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cur) {
        if (cursorLoader.getId() == 0) {
            // An empty cursor leaves the previously built grid in place.
            if (cur.moveToFirst()) {
                program.removeAllViews();
                stages.removeAllViews();
                int pos = 0;
                ViewGroup actsBar = null;
                String locationRef = null;
                do {
                    // Rows arrive sorted by location, so a new row starts whenever the reference
                    // changes; the first row always differs from the initial null, so actsBar is
                    // set before any act is added.
                    if (!cur.getString(cur.getColumnIndex("location_reference")).equals(locationRef)) {
                        // Next location, create grid for acts
                        locationRef = cur.getString(cur.getColumnIndex("location_reference"));

                        stages.addView(createLocation(cur.getString(cur.getColumnIndex("location_label")), pos));
                        actsBar = createActsBar(barWidth, pos);
                        actsBar.setTag(R.id.tag_location_reference, locationRef);
                        program.addView(actsBar);
                        // pos alternates the row colours and stays in step between labels and act
                        // rows.
                        pos++;
                    }

                    actsBar.addView(createActView(
                            cur.getString(cur.getColumnIndex("label")),
                            cur.getLong(cur.getColumnIndex("start_epoch")),
                            cur.getInt(cur.getColumnIndex("duration")),
                            cur.getString(cur.getColumnIndex("reference")),
                            cur.getInt(cur.getColumnIndex("favorite")) == 1,
                            actsBar
                    ));
                } while (cur.moveToNext());
            }
        }
    }

    /**
     * Nothing is released here; the views hold copied strings and numbers, not the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }
}
