/*
 * Drives the app's activities under Robolectric with the stub server running. Each test builds an
 * activity, calls settle so loaders and requests can finish, then checks either the fragment shown
 * in R.id.container or the intent the app asked to start. The splash test follows the clip's
 * completion and error callbacks to home. Other tests click tabs and menu entries, pass
 * notification intents through onNewIntent and open DetailActivity by type code. The tests share
 * the stub server and the app's database, which startHome fills with the server's guide.
 */
package nl.pelnovio.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import nl.pelnovio.R;
import nl.pelnovio.TestServer;
import nl.pelnovio.fragment.ArtistDetailFragment;
import nl.pelnovio.fragment.ArtistDetailPagerFragment;
import nl.pelnovio.fragment.ArtistListPagerFragment;
import nl.pelnovio.fragment.FriendsFragment;
import nl.pelnovio.fragment.MapFragment;
import nl.pelnovio.fragment.MenuFragment;
import nl.pelnovio.fragment.MobileDiscoFragment;
import nl.pelnovio.fragment.RapidRazorBotFragment;
import nl.pelnovio.fragment.SettingsFragment;
import nl.pelnovio.fragment.StagesFragment;
import nl.pelnovio.fragment.TimelineFragment;
import nl.pelnovio.fragment.TimetableFragment;
import nl.pelnovio.model.ArtistListType;
import nl.pelnovio.view.TabBar;

import static nl.pelnovio.TestUtil.settle;
import static nl.pelnovio.TestUtil.shown;
import static nl.pelnovio.TestUtil.startHome;
import static nl.pelnovio.TestUtil.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's shell: the start from the splash to the home screen, its tab bar, the menu entries,
 * the screens DetailActivity hosts and Back from home.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * The application whose shadow records the intents the app starts.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The server must run before any activity is built, so the app's requests can reach it.
        TestServer.ensureStarted();
        // MenuFragment's endless background animation would keep the main looper busy forever.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void splashClipEndOpensHomeWithItsTabBar() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        VideoView video = (VideoView) splash.findViewById(R.id.videoview);
        // It plays one of the bundled clips.
        String clip = shadowOf(video).getVideoURIString();
        assertTrue(clip.startsWith("android.resource://nl.pelnovio/"));
        // The clip URI ends in a raw resource id. The test parses that id and checks its entry
        // name, so it passes whichever bundled clip is picked.
        int clipId = Integer.parseInt(clip.substring(clip.lastIndexOf('/') + 1));
        assertTrue(app.getResources().getResourceEntryName(clipId).startsWith("splash_0"));

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Each getNextStartedActivity call takes the next intent from the queue. The call after
        // the error callback therefore sees only the intent that callback started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // A clip that can't play opens home too, without an error dialog.
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, 0, 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Home is built from the intent the splash started, as the platform would.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        TabBar tabBar = (TabBar) home.findViewById(R.id.tabbar);
        // Five tabs, with the timeline checked and shown at start.
        assertEquals(5, tabBar.getChildCount());
        assertEquals(R.id.tab_timeline, tabBar.getCheckedRadioButtonId());
        assertTrue(shown(home) instanceof TimelineFragment);
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // Pairs of a tab id and the fragment class it must show. The timeline comes last, so
        // clicking it switches back from the menu instead of re-clicking the tab already shown.
        Object[][] tabs = {
                {R.id.tab_acts, ArtistListPagerFragment.class},
                {R.id.tab_timetable, TimetableFragment.class},
                {R.id.tab_rapidrazorbot, RapidRazorBotFragment.class},
                {R.id.tab_menu, MenuFragment.class},
                {R.id.tab_timeline, TimelineFragment.class}};
        for (Object[] tab : tabs) {
            home.findViewById((Integer) tab[0]).performClick();
            settle();
            assertEquals(tab[1], shown(home).getClass());
            // A non-null view shows the fragment was created, not just added.
            assertNotNull(shown(home).getView());
        }
    }

    @Test
    public void botNotificationOpensItsTab() throws Exception {
        Intent fromNotification = new Intent(app, HomeActivity.class)
                .putExtra("from_notification", true)
                .putExtra("tab_index", TabBar.TabType.RapidRazorBot.getTabIndex());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromNotification).setup().get();
        settle();
        assertTrue(shown(home) instanceof RapidRazorBotFragment);

        // A tab index without from_notification is not followed.
        home.onNewIntent(new Intent(app, HomeActivity.class).putExtra("tab_index", TabBar.TabType.Acts.getTabIndex()));
        settle();
        assertTrue(shown(home) instanceof RapidRazorBotFragment);

        // The running home (singleTop) gets the next notification through onNewIntent.
        home.onNewIntent(new Intent(app, HomeActivity.class)
                .putExtra("from_notification", true)
                .putExtra("tab_index", TabBar.TabType.Timetable.getTabIndex()));
        settle();
        assertTrue(shown(home) instanceof TimetableFragment);
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The menu tab is clicked before settle, so the menu is laid out once its fragment has
        // run.
        home.findViewById(R.id.tab_menu).performClick();
        settle();
        // Pairs of a menu entry id and the type extra of the DetailActivity intent it starts; for
        // example menu_map starts type 1, which the detail test maps to MapFragment. The map is
        // last, so next holds its intent after the loop.
        int[][] entries = {{R.id.menu_stages, 0}, {R.id.menu_mobiledisco, 3}, {R.id.menu_settings, 4}, {R.id.menu_map, 1}};
        Intent next = null;
        for (int[] entry : entries) {
            shown(home).getView().findViewById(entry[0]).performClick();
            next = shadowOf(app).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(entry[1], next.getIntExtra("type", -1));
        }

        // The last one, the map, followed to its screen.
        DetailActivity map = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        settle();
        assertTrue(shown(map) instanceof MapFragment);
    }

    @Test
    public void detailActivityShowsTheScreenOfTypeAndReference() throws Exception {
        // The app's start loads the guide the act screens read.
        startHome();

        // Each row holds a type code, an optional reference and the fragment class it must show;
        // only type 17 needs a reference.
        Object[][] screens = {
                {0, null, StagesFragment.class},
                {1, null, MapFragment.class},
                {3, null, MobileDiscoFragment.class},
                {4, null, SettingsFragment.class},
                {17, "160101", FriendsFragment.class}};
        for (Object[] screen : screens) {
            DetailActivity detail = detail(DetailActivity.getIntent(app, (Integer) screen[0], (String) screen[1]));
            assertEquals(screen[2], shown(detail).getClass());
            // Every hosted screen keeps the action bar visible.
            assertTrue(detail.getSupportActionBar().isShowing());
        }

        // The act screen shows the act named by the reference.
        DetailActivity act = detail(DetailActivity.getIntent(app, 9, "a-1002"));
        assertTrue(shown(act) instanceof ArtistDetailFragment);
        // The name comes from the guide the stub server served to startHome.
        assertEquals("Lumen Tide", ((TextView) shown(act).getView().findViewById(R.id.name)).getText().toString());

        // A list's acts to swipe through, starting at the act the list was tapped on.
        DetailActivity.startActsInstance(app, "a-1007", null, null, 0, ArtistListType.az);
        // startActsInstance starts the activity through the app, so its intent is taken from the
        // shadow's queue.
        DetailActivity acts = detail(shadowOf(app).getNextStartedActivity());
        assertTrue(shown(acts) instanceof ArtistDetailPagerFragment);
        assertTrue(texts(shown(acts).getView()).toString().contains("The Harbour Lights"));

        // An unknown type shows no screen; up leaves the screen.
        DetailActivity unknown = detail(DetailActivity.getIntent(app, 42, null));
        // Type 42 maps to no fragment, so the container stays empty and shown returns null.
        assertNull(shown(unknown));
        shadowOf(unknown).clickMenuItem(android.R.id.home);
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void backFromHomeLeavesTheApp() throws Exception {
        // The splash keeps no place in the back stack, so Back from home can't return to it.
        ActivityInfo splash = app.getPackageManager().getActivityInfo(new ComponentName(app, SplashActivity.class), 0);
        // Read from the manifest: the splash must carry the no-history flag.
        assertTrue((splash.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Back only finishes home; no other activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds the activity from the intent through the full lifecycle, then settles so its fragment
     * and data are in place.
     */
    private DetailActivity detail(Intent intent) throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }
}
