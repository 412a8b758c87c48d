/*
 * Robolectric UI tests that start from HomeActivity or DetailActivity and check what the acts
 * screens show: the Acts tab's three lists, favourites set from a list or an act screen together
 * with their reminder alarms, the stage pager, the act screen's friends lines and friends list,
 * and the mobile-disco screen. setUp starts the stub server, empties the guide, the timeline and
 * the friends store, and sets the default time zone to Europe/Amsterdam; tearDown restores the
 * zone and signs out. The helpers find child fragments by their "type" and "id" arguments, turn
 * adapter rows into "NAME | info" strings, scroll a named row into view and read the alarms
 * through ShadowAlarmManager. Steps whose result shows up only after the screen updates are polled
 * with waitFor.
 */
package nl.pelnovio.fragment;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.facebook.AccessToken;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import nl.fenralix.util.PrefUtils;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.R;
import nl.pelnovio.TestServer;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.activity.HomeActivity;
import nl.pelnovio.data.model.PlanContentValues;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.data.model.TimelineItemColumns;
import nl.pelnovio.model.ArtistListType;
import nl.pelnovio.model.Stage;
import nl.pelnovio.service.LowlandsGuideManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static nl.pelnovio.TestUtil.clear;
import static nl.pelnovio.TestUtil.clearGuide;
import static nl.pelnovio.TestUtil.going;
import static nl.pelnovio.TestUtil.idle;
import static nl.pelnovio.TestUtil.shown;
import static nl.pelnovio.TestUtil.startHome;
import static nl.pelnovio.TestUtil.text;
import static nl.pelnovio.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The acts jobs from the app's start: the Acts tab's lists (favourites, A-Z, genres), a favourite
 * set in a list with its bot reminder, the acts per stage, the act screen with the friends going
 * and the friends screen, and the mobile-disco screen. The guide comes from the stub server
 * (revision 2: it has "De Zomerzwijgers" a-1011, which the bundled guide lacks).
 */
@RunWith(RobolectricTestRunner.class)
public class ActsTest {

    /**
     * The application that shadowOf inspects for started activities and that supplies strings and
     * the alarm service.
     */
    private Application app;
    /**
     * The resolver used to move a plan's start time directly in the database.
     */
    private ContentResolver cr;
    /**
     * The default zone found before the test, put back in tearDown.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        // The server must be running before anything loads a guide from it.
        TestServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        clearGuide();
        clear(TimelineItemColumns.CONTENT_URI);
        // Friends and friends' favourites are cleared too, so friends lines seen in one test do
        // not carry over into the next.
        LowlandsApp.getFbDB().clearDB();
        // Times show in the phone's zone; the festival's is Amsterdam.
        zone = TimeZone.getDefault();
        // Expected texts such as "vr 17:00-17:30" depend on the default zone, so it is fixed for
        // every test.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"));
    }

    @After
    public void tearDown() {
        // The next test starts signed out, since setting a token is the only thing that signs a
        // test in.
        AccessToken.setCurrentAccessToken(null);
        TimeZone.setDefault(zone);
    }

    @Test
    public void actsTabListsFavouritesAzAndGenres() throws Exception {
        HomeActivity home = startHome();
        click(home, R.id.tab_acts);
        // shown returns the fragment the activity displays, here the pager that holds the three
        // act lists.
        ArtistListPagerFragment acts = shown(home);
        ViewPager pager = (ViewPager) home.findViewById(R.id.acts_pager);

        // The first page is "mine": nothing chosen yet, so its empty text and hint show.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((RadioButton) home.findViewById(R.id.acts_tab_mine)).isChecked());
        View mine = list(acts, ArtistListType.mine).getView();
        assertTrue(mine.findViewById(R.id.container_empty).isShown());
        assertEquals(app.getString(R.string.empty_favorites), text(mine, R.id.empty));
        assertTrue(mine.findViewById(R.id.empty_myll).isShown());

        click(home, R.id.acts_tab_az);
        assertEquals(1, pager.getCurrentItem());
        // Headers are the first letters and names are upper case; the info column gives day, time
        // range and stage of the act's first performance.
        assertEquals(Arrays.asList(
                "[B]", "BRASS KOLLEKTIEF | za 18:15-19:15 India",
                "[C]", "CABARET DRIJFZAND | vr 17:00-17:30 Theaterplein",
                "[D]", "DE NACHTWAKERS | vr 20:30-21:45 Alpha", "DE ZOMERZWIJGERS | zo 19:30-20:25 Echo",
                "DJ TULPENWIND | za 01:30-03:30 X-Ray",
                "[K]", "KAYA MORENO | zo 22:00-23:10 Helga's",
                "[L]", "LUMEN TIDE | vr 00:15-01:30 Heineken",
                "[M]", "MIRA KOSTER | vr 15:00-15:50 Bravo",
                "[T]", "THE HARBOUR LIGHTS | vr 16:30-17:15 Lima",
                "[V]", "VELVET POLDER | za 21:00-22:00 Charlie"), rows(list(acts, ArtistListType.az)));

        click(home, R.id.acts_tab_genres);
        assertEquals(2, pager.getCurrentItem());
        // Headers are the genres in upper case, and each genre holds one act in this guide.
        assertEquals(Arrays.asList(
                "[CABARET]", "CABARET DRIJFZAND | vr 17:00-17:30 Theaterplein",
                "[DREAM POP / SHOEGAZE]", "VELVET POLDER | za 21:00-22:00 Charlie",
                "[ELECTRONIC]", "LUMEN TIDE | vr 00:15-01:30 Heineken",
                "[FOLK]", "THE HARBOUR LIGHTS | vr 16:30-17:15 Lima",
                "[HIPHOP / BRASS]", "BRASS KOLLEKTIEF | za 18:15-19:15 India",
                "[INDIE POP]", "DE ZOMERZWIJGERS | zo 19:30-20:25 Echo",
                "[INDIE ROCK]", "DE NACHTWAKERS | vr 20:30-21:45 Alpha",
                "[SINGER-SONGWRITER]", "MIRA KOSTER | vr 15:00-15:50 Bravo",
                "[SOUL]", "KAYA MORENO | zo 22:00-23:10 Helga's",
                "[TECHNO]", "DJ TULPENWIND | za 01:30-03:30 X-Ray"), rows(list(acts, ArtistListType.genres)));
    }

    @Test
    public void favouriteSetInTheListShowsInMineAndSchedulesTheBotReminder() throws Exception {
        HomeActivity home = startHome();
        // The 2016 festival is over: give De Zomerzwijgers' performance a start two hours from now.
        final long start = System.currentTimeMillis() / 1000 + 2 * 3600;
        // Moves p-2014 directly in the database to start at that time and last 55 minutes.
        PlanContentValues.aquire().putStartEpoch(start).putEndEpoch(start + 55 * 60)
                .update(cr, PlanSelection.acquire().reference("p-2014"));
        click(home, R.id.tab_acts);
        click(home, R.id.acts_tab_az);
        ArtistListFragment az = list(shown(home), ArtistListType.az);

        // One performance: the box sets it at once, and the bot's reminder is due 15 minutes
        // before it starts.
        favouriteBox(az, "DE ZOMERZWIJGERS").performClick();
        waitFor("the reminder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reminders().contains("fav-artist-id-p-2014");
            }
        });
        // The alarm time is in milliseconds: (start - 900) * 1000, which is 15 minutes before the
        // start.
        assertEquals((start - 15 * 60) * 1000, reminder("p-2014").triggerAtTime);
        assertTrue(favouriteBox(az, "DE ZOMERZWIJGERS").isChecked());

        // Three performances: a dialog asks which one.
        favouriteBox(az, "CABARET DRIJFZAND").performClick();
        idle();
        ChooseFavoritePlanDialogFragment dialog = (ChooseFavoritePlanDialogFragment)
                az.getChildFragmentManager().findFragmentByTag("ChoosePlanDialog");
        ViewGroup performances = dialog.llPerformances;
        assertEquals(3, performances.getChildCount());
        assertEquals("vr 17:00 - 17:30 | Theaterplein", text(performances.getChildAt(0), R.id.info));
        assertEquals("za 17:00 - 17:30 | Theaterplein", text(performances.getChildAt(1), R.id.info));
        assertEquals("zo 17:00 - 17:30 | La Hacienda", text(performances.getChildAt(2), R.id.info));
        // Child 1 is the Saturday performance, the one that ends up in "mine" under "[zaterdag]".
        performances.getChildAt(1).findViewById(R.id.favorite).performClick();
        // Tapping the background closes the dialog; isAdded then turns false.
        dialog.vBackground.performClick();
        idle();
        assertFalse(dialog.isAdded());

        click(home, R.id.acts_tab_mine);
        final ArtistListFragment mine = list(shown(home), ArtistListType.mine);
        // %tR formats the millisecond start and end as HH:mm in the default zone, so the expected
        // text follows the time set above.
        final List<String> expected = Arrays.asList("[zaterdag]", "CABARET DRIJFZAND | za 17:00-17:30 Theaterplein",
                "[zondag]", String.format("DE ZOMERZWIJGERS | zo %tR-%tR Echo", start * 1000, (start + 55 * 60) * 1000));
        waitFor("both favourites in mine", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(mine).equals(expected);
            }
        });
        // The 2016 performance has passed, so it gets no reminder.
        assertEquals(Arrays.asList("fav-artist-id-p-2014"), reminders());

        // Unset in "mine": it leaves the list and its reminder is cancelled.
        favouriteBox(mine, "DE ZOMERZWIJGERS").performClick();
        waitFor("mine without it", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only Cabaret's header and row remain: the first two of the expected rows.
                return rows(mine).equals(expected.subList(0, 2));
            }
        });
        assertTrue(reminders().isEmpty());
    }

    @Test
    public void stagesScreenPagesEachStagesActsByDay() throws Exception {
        loadGuide();
        // Type 0 with no reference opens the screen that holds stages_pager and stages_tabs.
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, DetailActivity.getIntent(app, 0, null)).setup().get();
        final Fragment stages = shown(screen);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.stages_pager);
        // The tab strip's first child is the group that holds one tab view per stage.
        ViewGroup tabs = (ViewGroup) ((PagerSlidingTabStrip) screen.findViewById(R.id.stages_tabs)).getChildAt(0);

        // One tab per stage, named by its location; the first is chosen.
        assertEquals(Stage.values().length, tabs.getChildCount());
        RadioButton alpha = (RadioButton) tabs.getChildAt(0);
        assertEquals("Alpha", alpha.getText().toString());
        assertTrue(alpha.isChecked());
        waitFor("the Alpha page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each stage's page is found by the stage reference it was given as its "id"
                // argument.
                return rows(list(stages, ArtistListType.stages, Stage.alpha.getReference()))
                        .equals(Arrays.asList("[vrijdag]", "DE NACHTWAKERS | 20:30-21:45"));
            }
        });

        // Tab 11 matches the position that Stage.fromPosition maps to Theaterplein.
        RadioButton theaterplein = (RadioButton) tabs.getChildAt(11);
        assertEquals(Stage.theaterplein, Stage.fromPosition(11));
        assertEquals("Theaterplein", theaterplein.getText().toString());
        theaterplein.performClick();
        idle();
        // The tab click moves the pager to that page, and the checked tab switches with it.
        assertEquals(11, pager.getCurrentItem());
        assertTrue(theaterplein.isChecked());
        assertFalse(alpha.isChecked());
        waitFor("the Theaterplein page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Theaterplein has Cabaret on Friday and Saturday; its Sunday performance is on
                // another stage, so it does not show here.
                return rows(list(stages, ArtistListType.stages, Stage.theaterplein.getReference()))
                        .equals(Arrays.asList("[vrijdag]", "CABARET DRIJFZAND | 17:00-17:30",
                                "[zaterdag]", "CABARET DRIJFZAND | 17:00-17:30"));
            }
        });
    }

    @Test
    public void actScreenShowsPerformancesAndFriendsGoingAndTheFriendsScreenListsThem() throws Exception {
        // Signed in, with the friends and who goes where stored as FacebookSyncService and the
        // wannago answer store them.
        AccessToken.setCurrentAccessToken(new AccessToken("stub-token-10001", "10001"));
        LowlandsApp.getFbDB().updateFriends(new JSONArray("[{\"id\":\"10002\",\"name\":\"Lotte Jansen\"},"
                + "{\"id\":\"10003\",\"name\":\"Daan Bakker\"},{\"id\":\"10004\",\"name\":\"Noor El Amrani\"},"
                + "{\"id\":\"10005\",\"name\":\"Bram Visser\"}]"));
        // One friend goes to 160111 and all four go to 160113; the act screen shows these on the
        // matching performances.
        LowlandsApp.getFbDB().updateFriendFavoritesFromPut(Arrays.asList(going(160111, "10005"),
                going(160113, "10002", "10003", "10004", "10005")));
        HomeActivity home = startHome();
        click(home, R.id.tab_acts);
        click(home, R.id.acts_tab_az);
        row(list(shown(home), ArtistListType.az), "CABARET DRIJFZAND").performClick();

        Intent open = shadowOf(app).getNextStartedActivity();
        // Tapping a list row starts DetailActivity with type 5 and the act's reference.
        assertEquals(5, open.getIntExtra("type", -1));
        assertEquals("a-1010", open.getStringExtra("reference"));
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        final ArtistDetailFragment act = shownAct(screen, "a-1010");
        // The pager swipes through the A-Z list and starts at the tapped act.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Cabaret Drijfzand", act.name.getText().toString());
        // One friend gives the singular sentence, no friends give no line ("-"), and four friends
        // give three names in alphabetical order plus a count of the rest.
        assertEquals(Arrays.asList("vr 17:00 - 17:30\ntheaterplein | Bram Visser gaat hier naar toe",
                "za 17:00 - 17:30\ntheaterplein | -",
                "zo 17:00 - 17:30\nla hacienda | Bram Visser, Daan Bakker, Lotte Jansen en nog 1 andere vrienden gaan hier naar toe"),
                performances(act));

        // A performance's box sets the favourite; the screen reloads and shows it set.
        final View saturday = act.performances.getChildAt(1);
        saturday.findViewById(R.id.favorite).performClick();
        waitFor("the favourite shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return act.performances.getChildCount() == 3 && act.performances.getChildAt(1) != saturday
                        && ((CheckBox) act.performances.getChildAt(1).findViewById(R.id.favorite)).isChecked();
            }
        });

        // The friends line opens the friends going there.
        act.performances.getChildAt(2).findViewById(R.id.friends).performClick();
        Intent friends = shadowOf(app).getNextStartedActivity();
        assertEquals(17, friends.getIntExtra("type", -1));
        assertEquals("160113", friends.getStringExtra("reference"));
        DetailActivity friendsScreen = Robolectric.buildActivity(DetailActivity.class, friends).setup().get();
        // The friends list fills its rows after setup, so pending work runs before the children
        // are read.
        idle();
        RecyclerView recycler = (RecyclerView) friendsScreen.findViewById(R.id.recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(text(recycler.getChildAt(i), R.id.name));
        }
        // All four friends going to 160113 are listed, sorted by name.
        assertEquals(Arrays.asList("Bram Visser", "Daan Bakker", "Lotte Jansen", "Noor El Amrani"), names);
    }

    @Test
    public void actScreenByReferenceShowsNoFriendsWhenSignedOut() throws Exception {
        // No token is set, so the test is signed out even though friends and their favourites are
        // stored.
        loadGuide();
        LowlandsApp.getFbDB().updateFriends(new JSONArray("[{\"id\":\"10005\",\"name\":\"Bram Visser\"}]"));
        LowlandsApp.getFbDB().updateFriendFavoritesFromPut(Arrays.asList(going(160111, "10005")));

        // Type 9 with an act reference opens the act screen directly, without going through the
        // list.
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, DetailActivity.getIntent(app, 9, "a-1010")).setup().get();
        ArtistDetailFragment act = shown(screen);
        waitUntilShown(act);
        // With nobody signed in, every performance shows "-" and no friends line.
        assertEquals(Arrays.asList("vr 17:00 - 17:30\ntheaterplein | -", "za 17:00 - 17:30\ntheaterplein | -",
                "zo 17:00 - 17:30\nla hacienda | -"), performances(act));
    }

    @Test
    public void mobileDiscoShowsItsTitle() {
        // Type 3 with no reference opens the mobile-disco screen; its title is read inside the
        // container.
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, DetailActivity.getIntent(app, 3, null)).setup().get();
        assertEquals(app.getString(R.string.timeline_title_kpn_mobiledisco), text(screen.findViewById(R.id.container), R.id.title));
    }

    /**
     * The guide as the app's start loads it when there is none yet.
     */
    private void loadGuide() throws Exception {
        // Loads the first guide from the stub server and waits for the preference that marks it as
        // loaded.
        LowlandsGuideManager.getInitialGuide(app);
        waitFor("the guide from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefUtils.getBooleanPref("initial_guide_loaded_2016", false);
            }
        });
    }

    /**
     * The act page the pager of screen shows, once loaded.
     */
    private static ArtistDetailFragment shownAct(DetailActivity screen, final String reference) throws Exception {
        // The act pager keeps several act pages as child fragments; only a resumed one with the
        // matching "id" argument counts.
        final ArtistDetailPagerFragment pager = shown(screen);
        // A one-element array, because the anonymous Callable can only write to a final local
        // through an element.
        final ArtistDetailFragment[] act = new ArtistDetailFragment[1];
        waitFor("the act page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : pager.getChildFragmentManager().getFragments()) {
                    if (f instanceof ArtistDetailFragment && f.isResumed() && reference.equals(f.getArguments().getString("id"))) {
                        act[0] = (ArtistDetailFragment) f;
                    }
                }
                return act[0] != null;
            }
        });
        // A found page may not have its performances yet, so the wait continues until rows appear.
        waitUntilShown(act[0]);
        return act[0];
    }

    /**
     * Waits until the act's performance container has at least one row.
     */
    private static void waitUntilShown(final ArtistDetailFragment act) throws Exception {
        waitFor("the act's performances", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return act.performances.getChildCount() > 0;
            }
        });
    }

    /**
     * Each performance row: "info | friends going", "-" where no friends line shows.
     */
    private static List<String> performances(ArtistDetailFragment act) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < act.performances.getChildCount(); i++) {
            View row = act.performances.getChildAt(i);
            // The friends TextView is only read when it is VISIBLE; a gone or hidden line gives
            // "-".
            TextView friends = (TextView) row.findViewById(R.id.friends);
            rows.add(text(row, R.id.info) + " | " + (friends.getVisibility() == View.VISIBLE ? friends.getText() : "-"));
        }
        return rows;
    }

    /**
     * The shown row of the act named name (upper case, as the list shows it), scrolled to.
     */
    private static View row(ArtistListFragment page, String name) {
        // Matching is done on the adapter's cursor rows, which include rows scrolled out of view,
        // and the label is compared ignoring case.
        StickyListHeadersListView list = page.list;
        for (int i = 0; i < list.getCount(); i++) {
            Cursor c = (Cursor) list.getItemAtPosition(i);
            if (name.equalsIgnoreCase(c.getString(c.getColumnIndex("label")))) {
                // Scrolling to the position makes the list create the row's view, so findRow can
                // find it after idle.
                list.setSelection(i);
                idle();
                View row = findRow(list, name);
                assertNotNull("row " + name + " not shown", row);
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Depth-first search for a shown name TextView with exactly this text; the row is taken to be
     * that view's grandparent.
     */
    private static View findRow(View view, String name) {
        if (view.getId() == R.id.name && name.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (View) view.getParent().getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), name);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * The list row's favourite checkbox has the id alert.
     */
    private static CheckBox favouriteBox(ArtistListFragment page, String name) {
        return (CheckBox) row(page, name).findViewById(R.id.alert);
    }

    /**
     * The ids of the scheduled favourite-act reminders.
     */
    private List<String> reminders() {
        List<String> ids = new ArrayList<>();
        // Only alarms whose saved intent has an "id" extra starting with "fav-artist-id-" count as
        // favourite reminders.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            String id = shadowOf(alarm.operation).getSavedIntent().getStringExtra("id");
            if (id != null && id.startsWith("fav-artist-id-")) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * The alarm scheduled for one plan's reminder, or null if none is scheduled.
     */
    private ShadowAlarmManager.ScheduledAlarm reminder(String planReference) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (("fav-artist-id-" + planReference).equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("id"))) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * The shadow of the app's AlarmManager, which records every scheduled alarm.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Clicks a view of the activity, then lets posted work run so the result is in place before
     * the next step.
     */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * A list page of the given type, with no stage required.
     */
    private static ArtistListFragment list(Fragment host, ArtistListType type) {
        return list(host, type, null);
    }

    /**
     * The host's page that lists type (and, for a stage, that stage).
     */
    private static ArtistListFragment list(Fragment host, ArtistListType type, String stage) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            // Pages are matched by their "type" argument (the type's ordinal) and, when a stage is
            // given, by their "id" argument.
            if (f instanceof ArtistListFragment && f.getArguments().getInt("type") == type.ordinal()
                    && (stage == null || stage.equals(f.getArguments().getString("id")))) {
                return (ArtistListFragment) f;
            }
        }
        throw new AssertionError("no list " + type + " " + stage);
    }

    /**
     * What the list shows, row by row: a "[header]" where a new header starts, then "NAME | info".
     */
    private static List<String> rows(ArtistListFragment page) {
        // Rows are built straight from the adapter rather than read from the visible children, so
        // every row counts, including those scrolled out of view.
        StickyListHeadersListView list = page.list;
        StickyListHeadersAdapter adapter = list.getAdapter();
        ViewGroup parent = list.getWrappedList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A header is added before the first row and wherever the header id differs from the
            // previous row's.
            if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                rows.add("[" + text(adapter.getHeaderView(i, null, parent), R.id.header_text) + "]");
            }
            // A null convertView makes the adapter build a fresh view for every position.
            View row = adapter.getView(i, null, parent);
            rows.add(text(row, R.id.name) + " | " + text(row, R.id.info));
        }
        return rows;
    }
}
