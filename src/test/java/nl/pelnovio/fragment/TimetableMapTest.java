package nl.pelnovio.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nl.pelnovio.R;
import nl.pelnovio.TestServer;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.activity.HomeActivity;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.PlanContentValues;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.model.MapCoordinates;
import nl.pelnovio.model.Stage;

import static nl.pelnovio.TestUtil.clearGuide;
import static nl.pelnovio.TestUtil.settle;
import static nl.pelnovio.TestUtil.shown;
import static nl.pelnovio.TestUtil.startHome;
import static nl.pelnovio.TestUtil.text;
import static nl.pelnovio.TestUtil.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The block timetable (Home -> Timetable tab) and the festival map (DetailActivity type 1), on the
 * guide the app loads from the stub server at its start.
 * <p>
 * The festival was in 2016. The timetable's "today" goes through joda's clock, which the tests
 * set; the map dialog compares with System.currentTimeMillis(), so for it the tests save plans
 * around the real now.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableMapTest {

    private static final int TAB_TIMETABLE = 2;
    /** The map image's width in the pixels that model/Stage's rectangles use. */
    private static final int MAP_WIDTH = 1600;

    private ContentResolver cr;

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Start without a guide, as a first start does.
        clearGuide();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void timetableShowsEachStagesActsAtTheirTimesAndABlockTapOpensTheAct() throws Exception {
        // Friday 19:00, during the first festival day.
        DateTimeUtils.setCurrentMillisFixed(DateTime.parse("2016-08-19T19:00:00+02:00").getMillis());
        FragmentActivity home = startHome();

        ((ViewGroup) home.findViewById(R.id.tabbar)).getChildAt(TAB_TIMETABLE).performClick();
        settle();
        ProgramDetailFragment day1 = shownDay(home);
        View view = day1.getView();
        assertBlocksAtTheirTimes(view, 1);

        // The now-indicator stands where an act starting now would start.
        View indicator = view.findViewById(R.id.indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(xOf(view, new DateTime()), indicator.getTranslationX() + dp(3), 2);
        // and the grid scrolls it into sight (the scroll moves as frames are drawn; here they
        // are not, so the frames' computeScroll calls are made by hand).
        View scroll = view.findViewById(R.id.scroll_program);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            scroll.computeScroll();
        }
        float onScreen = indicator.getTranslationX() - scroll.getScrollX();
        assertTrue(onScreen + " of " + scroll.getWidth(), onScreen > 0 && onScreen < scroll.getWidth());

        // A tap on a block opens that act in the act pager.
        Plan plan = plans(1).get(0);
        Act act = Act.getByReference(cr, plan.actReference);
        block(view, plan).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertShowsAct(intent, act.label);

        // It pages through that stage's acts of that day only: Theaterplein also plays on Saturday.
        Plan theaterplein = null;
        for (Plan p : plans(1)) {
            if (Location.getByReference(cr, p.locationReference).label.equals("Theaterplein")) {
                theaterplein = p;
            }
        }
        block(view, theaterplein).performClick();
        ViewPager pager = assertShowsAct(shadowOf(home).getNextStartedActivity(), Act.getByReference(cr, theaterplein.actReference).label);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void dayTabsSwapTheDayWithItsStagesFavouritesAndNoIndicator() throws Exception {
        DateTimeUtils.setCurrentMillisFixed(DateTime.parse("2016-08-19T19:00:00+02:00").getMillis());
        FragmentActivity home = startHome();
        // The Juliet stage plays two acts on Sunday; the later one is a favourite.
        List<Plan> juliet = new ArrayList<>();
        for (Plan plan : plans(3)) {
            if (plan.locationReference.equals(Stage.juliet.getReference())) {
                juliet.add(plan);
            }
        }
        assertEquals(2, juliet.size());
        Plan favourite = juliet.get(1);
        PlanContentValues.aquire().putFavorite(true).update(cr, PlanSelection.acquire().reference(favourite.reference));

        ((ViewGroup) home.findViewById(R.id.tabbar)).getChildAt(TAB_TIMETABLE).performClick();
        settle();
        RadioGroup days = (RadioGroup) home.findViewById(android.R.id.tabs);
        assertEquals(R.id.day1, days.getCheckedRadioButtonId());
        home.findViewById(R.id.day3).performClick();
        settle();

        View view = shownDay(home).getView();
        assertEquals(3, shownDay(home).getArguments().getInt("id"));
        // Rows in the stages' own order.
        List<String> order = new ArrayList<>();
        for (Stage stage : new Stage[]{Stage.hacienda, Stage.juliet, Stage.echo, Stage.helgas}) {
            order.add(Location.getByReference(cr, stage.getReference()).label);
        }
        assertEquals(order, labels((ViewGroup) view.findViewById(R.id.stages)));
        assertBlocksAtTheirTimes(view, 3);
        assertTrue(((Checkable) block(view, favourite)).isChecked());
        assertFalse(((Checkable) block(view, juliet.get(0))).isChecked());
        // Sunday is not today.
        assertEquals(View.GONE, view.findViewById(R.id.indicator).getVisibility());

        // The second block of a stage opens its own act, not the stage's first.
        block(view, favourite).performClick();
        assertShowsAct(shadowOf(home).getNextStartedActivity(), Act.getByReference(cr, favourite.actReference).label);
    }

    @Test
    public void timetableRecreatedKeepsWhereItWasScrolled() throws Exception {
        // Before the festival no day is today, so the grid does not scroll to now.
        DateTimeUtils.setCurrentMillisFixed(DateTime.parse("2016-08-10T12:00:00+02:00").getMillis());
        startHome();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((ViewGroup) home.get().findViewById(R.id.tabbar)).getChildAt(TAB_TIMETABLE).performClick();
        settle();
        shownDay(home.get()).getView().findViewById(R.id.scroll_program).scrollTo(300, 0);

        home.recreate();
        settle();
        // The scroll moves as frames are drawn; their computeScroll calls are made by hand.
        View scroll = shownDay(home.get()).getView().findViewById(R.id.scroll_program);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            scroll.computeScroll();
        }
        assertEquals(300, scroll.getScrollX());
    }

    @Test
    public void mapHotSpotOpensItsStagesComingActsAndATapElsewhereNone() throws Exception {
        startHome();
        // Alpha's act starts in an hour.
        long now = System.currentTimeMillis() / 1000;
        Plan alpha = savePlanAt(Stage.alpha, now + 3600, now + 3600 + 75 * 60);
        FragmentActivity map = startMap();

        tapMap(map, 100, 1000); // bottom left: no stage there
        assertNull(map.getSupportFragmentManager().findFragmentByTag("dialog"));

        View dialog = tapStage(map, Stage.alpha);
        assertEquals("Alpha", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ViewGroup acts = (ViewGroup) dialog.findViewById(R.id.acts);
        assertEquals(1, acts.getChildCount());
        assertEquals(Act.getByReference(cr, alpha.actReference).label, text(acts.getChildAt(0), R.id.name));
        assertEquals(String.format("%tR", alpha.startEpoch * 1000), text(acts.getChildAt(0), R.id.time));
    }

    @Test
    public void mapDialogMarksTheRunningActAndListsNoPastOnes() throws Exception {
        startHome();
        long now = System.currentTimeMillis() / 1000;
        Plan running = savePlanAt(Stage.heineken, now - 600, now + 3000);
        FragmentActivity map = startMap();

        View dialog = tapStage(map, Stage.heineken);
        View row = ((ViewGroup) dialog.findViewById(R.id.acts)).getChildAt(0);
        assertEquals("NU", text(row, R.id.time));
        assertEquals(String.format("tot %tR", running.endEpoch * 1000), text(row, R.id.time_indicator));
        dialog.findViewById(R.id.background).performClick();
        settle();
        assertNull(map.getSupportFragmentManager().findFragmentByTag("dialog"));

        // Bravo's only act was in 2016: none is listed, and the festival is over.
        dialog = tapStage(map, Stage.bravo);
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.acts)).getChildCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.map_lowlands_finished),
                text(dialog, R.id.empty));
    }

    /** Opens the map as the menu does. */
    private FragmentActivity startMap() throws Exception {
        FragmentActivity map = Robolectric.buildActivity(DetailActivity.class,
                DetailActivity.getIntent(RuntimeEnvironment.getApplication(), 1, null)).setup().get();
        settle();
        return map;
    }

    private ProgramDetailFragment shownDay(FragmentActivity home) {
        Fragment timetable = shown(home);
        assertTrue(timetable instanceof TimetableFragment);
        return (ProgramDetailFragment) timetable.getChildFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    /** The day's plans (with a stage), by start. */
    private List<Plan> plans(int day) {
        List<Plan> plans = new ArrayList<>();
        for (Plan plan : Plan.getAll(cr, "start_epoch ASC")) {
            if (plan.dayIndex == day && plan.locationReference != null) {
                plans.add(plan);
            }
        }
        return plans;
    }

    /**
     * Each plan of the day is a block in its stage's row, named after its act, starting under its
     * start time on the hours bar and as wide as it lasts.
     */
    private void assertBlocksAtTheirTimes(View view, int day) {
        ViewGroup stages = (ViewGroup) view.findViewById(R.id.stages);
        ViewGroup program = (ViewGroup) view.findViewById(R.id.program);
        List<Plan> plans = plans(day);
        List<String> stageNames = labels(stages);
        int blocks = 0;
        for (int i = 0; i < program.getChildCount(); i++) {
            blocks += ((ViewGroup) program.getChildAt(i)).getChildCount();
        }
        assertEquals(plans.size(), blocks);
        assertEquals(stageNames.size(), program.getChildCount());
        float minute = hourBlocks(view).getChildAt(0).getWidth() / 60f;
        for (Plan plan : plans) {
            String stage = Location.getByReference(cr, plan.locationReference).label;
            View block = block(view, plan);
            assertEquals(stage, stageNames.indexOf(stage), program.indexOfChild((View) block.getParent()));
            assertEquals(Act.getByReference(cr, plan.actReference).label, text(block, R.id.program_scrollblock));
            assertEquals(plan.reference, xOf(view, new DateTime(plan.startEpoch * 1000)), block.getLeft(), 2);
            assertEquals(plan.reference, plan.duration * minute, block.getWidth(), dp(1) + 5);
        }
    }

    /** Where time falls on the hours bar: its hour's label marks the full hour (mid-block). */
    private float xOf(View view, DateTime time) {
        ViewGroup hours = hourBlocks(view);
        String hour = time.toString("HH:00");
        for (int i = 0; i < hours.getChildCount(); i++) {
            View block = hours.getChildAt(i);
            if (hour.equals(text(block, R.id.time))) {
                return block.getLeft() + block.getWidth() / 2f + time.getMinuteOfHour() * block.getWidth() / 60f;
            }
        }
        fail("no hour " + hour + " on the hours bar " + labels(hours));
        return 0;
    }

    private ViewGroup hourBlocks(View view) {
        return (ViewGroup) view.findViewById(R.id.scroll_time).findViewById(R.id.time);
    }

    /** The block with the plan's act reference in its stage's row. */
    private View block(View view, Plan plan) {
        ViewGroup program = (ViewGroup) view.findViewById(R.id.program);
        for (int i = 0; i < program.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) program.getChildAt(i);
            if (!plan.locationReference.equals(row.getTag(R.id.tag_location_reference))) {
                continue;
            }
            for (int j = 0; j < row.getChildCount(); j++) {
                View block = row.getChildAt(j);
                if (plan.actReference.equals(block.getTag(R.id.tag_act_reference))) {
                    return block;
                }
            }
        }
        throw new AssertionError("no block for " + plan.reference);
    }

    /** Opens the act pager the way the intent asks, checks the page shown is the act and returns the pager. */
    private ViewPager assertShowsAct(Intent intent, String label) throws Exception {
        FragmentActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        settle();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertNotNull(pager);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && child.getLeft() - pager.getScrollX() == 0) {
                page = child;
            }
        }
        assertNotNull(page);
        assertTrue(label + " not in " + texts(page), texts(page).contains(label));
        return pager;
    }

    /** Moves the stage's first plan to the given times (epoch seconds). */
    private Plan savePlanAt(Stage stage, long start, long end) {
        Plan plan = null;
        for (Plan p : Plan.getAll(cr, "start_epoch ASC")) {
            if (stage.getReference().equals(p.locationReference)) {
                plan = p;
                break;
            }
        }
        assertNotNull(plan);
        PlanContentValues.aquire().putStartEpoch(start).putEndEpoch(end)
                .update(cr, PlanSelection.acquire().reference(plan.reference));
        plan.startEpoch = start;
        plan.endEpoch = end;
        return plan;
    }

    /** Taps the middle of the stage's rectangle on the map and returns the dialog's view. */
    private View tapStage(FragmentActivity map, Stage stage) throws Exception {
        MapCoordinates c = stage.getMapCoordinates();
        tapMap(map, c.intX + c.intWidth / 2, c.intY + c.intHeight / 2);
        Fragment dialog = map.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(stage.name(), dialog instanceof MapDialogFragment);
        assertTrue(((DialogFragment) dialog).getDialog().isShowing());
        return dialog.getView();
    }

    /** A finger tap at a point of the map image, in the image's own pixels. */
    private void tapMap(FragmentActivity map, int imageX, int imageY) throws Exception {
        ImageView floorplan = (ImageView) map.findViewById(R.id.floorplan);
        float scale = floorplan.getDrawable().getIntrinsicWidth() / (float) MAP_WIDTH;
        float x = imageX * scale;
        float y = imageY * scale;
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        floorplan.dispatchTouchEvent(down);
        floorplan.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle();
    }

    private float dp(int dp) {
        return dp * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
    }

    /** Per child of the group: its text, or for a block the text of its time label. */
    private static List<String> labels(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            texts.add(child instanceof TextView ? ((TextView) child).getText().toString() : text(child, R.id.time));
        }
        return texts;
    }
}
