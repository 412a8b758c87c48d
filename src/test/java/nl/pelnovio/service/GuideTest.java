/*
 * Drives guide loading against the local TestServer and checks the content provider afterwards.
 * setUp empties the guide, news and timeline tables before each test. Each test then calls
 * LowlandsGuideManager or TimelineHelper, waits on a condition that marks the work as done, and
 * reads rows back through the model classes' getters. The update test first stores the bundled
 * revision 1 with the server down, then updates to revision 2, so the change set lands on rows
 * already stored. The timeline tests seed rows of chosen types to see which ones news replaces and
 * weather fills.
 */
package nl.pelnovio.service;

import android.app.Application;
import android.content.ContentResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.fenralix.util.PrefUtils;
import nl.pelnovio.Database;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.TestServer;
import nl.pelnovio.data.db.DatabaseHelper;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.ApiRevisionInfo;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.News;
import nl.pelnovio.data.model.NewsColumns;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.data.model.TimelineItemColumns;
import nl.pelnovio.data.model.TimelineItemSkeleton.Type;
import nl.pelnovio.model.Weather;
import nl.pelnovio.utils.TimelineHelper;

import static nl.pelnovio.TestUtil.clear;
import static nl.pelnovio.TestUtil.clearGuide;
import static nl.pelnovio.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Guide data through LowlandsGuideManager and TimelineHelper against the stub server
 * (stubs/server/data: guide revisions 1 and 2, news, weather; the bundled guide.json is revision 1).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Preference that getInitialGuide sets once the initial guide is stored; the load tests wait
     * for it to turn true before they read any table.
     */
    private static final String PREF_LOADED = "initial_guide_loaded_2016";

    private Application mApp;
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        // Started first so the calls under test have a server to reach; whileDown takes it away
        // for one block only.
        TestServer.ensureStarted();
        mApp = RuntimeEnvironment.getApplication();
        mResolver = mApp.getContentResolver();
        // Emptying the guide, news and timeline tables means every count asserted below comes from
        // this test's own load.
        clearGuide();
        clear(NewsColumns.CONTENT_URI, TimelineItemColumns.CONTENT_URI);
    }

    @Test
    public void initialGuideFromServerFillsActsLocationsPlansAndSetsPref() throws Exception {
        // The pref has to start false, or the waitFor below would return before any load ran.
        assertFalse(PrefUtils.getBooleanPref(PREF_LOADED, false));
        LowlandsGuideManager.getInitialGuide(mApp);
        waitFor(() -> PrefUtils.getBooleanPref(PREF_LOADED, false));

        // Revision info is kept as one row with id 0; the server answers with its newest revision,
        // 2.
        assertEquals(2, ApiRevisionInfo.getById(mResolver, 0L).revision);
        assertEquals(10, Act.getAll(mResolver).size());
        assertEquals(13, Location.getAll(mResolver).size());
        Map<String, Plan> plans = plans();
        // Revision 2 has 14 plans against 13 in revision 1.
        assertEquals(14, plans.size());
        // revision 2 moved p-2002 to 00:15 after Friday: the night counts as Friday, on Saturday's date
        Plan moved = plans.get("p-2002");
        assertEquals(1471644900L, moved.startEpoch); // 2016-08-20T00:15+02:00
        // The end is the start plus the 75-minute duration: 1471644900 + 4500 = 1471649400, which
        // is 01:30 local, the same as end_timestamp.
        assertEquals(1471644900L + 75 * 60, moved.endEpoch);
        assertEquals("01:30", moved.end_timestamp);
        assertEquals("a-1002", moved.actReference);
        assertEquals("160102", moved.socialReference);
    }

    @Test
    public void initialGuideWithServerDownStoresBundledGuide() throws Exception {
        // With the server unreachable the manager falls back to the guide bundled in the app; the
        // block returns null only because whileDown takes a value-returning callback.
        TestServer.whileDown(() -> {
            LowlandsGuideManager.getInitialGuide(mApp);
            waitFor(() -> PrefUtils.getBooleanPref(PREF_LOADED, false));
            return null;
        });

        assertEquals(1, ApiRevisionInfo.getById(mResolver, 0L).revision);
        assertEquals(10, Act.getAll(mResolver).size());
        // a-1008 exists only in revision 1, so finding it shows the bundled copy was stored and
        // not a server answer.
        assertNotNull(Act.getByReference(mResolver, "a-1008")); // only in revision 1
        assertEquals("Hacienda", Location.getByReference(mResolver, "l-5785e6fccc769").label);
        assertEquals(13, plans().size());
        // Revision 1 still has p-2002 at 23:45; revision 2 moves it to 00:15.
        assertEquals("23:45", plans().get("p-2002").timestamp);
    }

    @Test
    public void updateFromRevision1AppliesChangesKeepsFavouriteAndStoresRevision2() throws Exception {
        TestServer.whileDown(() -> { // the bundled guide is revision 1
            LowlandsGuideManager.getInitialGuide(mApp);
            waitFor(() -> PrefUtils.getBooleanPref(PREF_LOADED, false));
            return null;
        });
        // Set before the update so the modified p-2002 arriving in revision 2 has to be merged
        // with the local favourite flag, which is asserted below.
        Database.setPlanFavorite(mApp, "p-2002", true); // revision 2 modifies this plan

        LowlandsGuideManager.updateGuide(mApp);
        // The stored revision turning 2 is the signal that the update has finished.
        waitFor(() -> ApiRevisionInfo.getById(mResolver, 0L).revision == 2);

        // the stored revision is the one the next update asks from
        assertEquals(1, ApiRevisionInfo.getAll(mResolver).size());
        // 13 plans, plus the added p-2014 and p-2015, minus the deleted p-2009, gives 14.
        Map<String, Plan> plans = plans();
        assertEquals(14, plans.size());
        assertTrue(plans.containsKey("p-2014"));
        assertTrue(plans.containsKey("p-2015"));
        assertFalse(plans.containsKey("p-2009"));
        Plan moved = plans.get("p-2002");
        assertEquals("00:15", moved.timestamp);
        assertEquals(1471644900L, moved.startEpoch);
        assertTrue("favourite kept", moved.favorite);
        // p-2013 carries the label of the renamed location, so plan rows follow a change to their
        // location.
        assertEquals("La Hacienda", plans.get("p-2013").location);

        assertNotNull(Act.getByReference(mResolver, "a-1011"));
        assertNull(Act.getByReference(mResolver, "a-1008"));
        // a-1011 added and a-1008 removed keep the act count at 10.
        assertEquals(10, Act.getAll(mResolver).size());
        assertEquals("La Hacienda", Location.getByReference(mResolver, "l-5785e6fccc769").label);
        assertNotNull(Location.getByReference(mResolver, "l-5785e7b2d3e02"));
        // Locations also change by one added and one deleted reference, while l-5785e6fccc769 is
        // only relabelled from Hacienda.
        assertNull(Location.getByReference(mResolver, "l-5785e7a0b1c01"));
    }

    @Test
    public void newsReplaceTheTimelinesNewsRows() throws Exception {
        // A stale news row and a weather row seed the timeline, so the test can see which row
        // types updateNews replaces.
        insertTimelineRow(Type.TimelineNews, "n-old");
        insertTimelineRow(Type.TimelineWeather, "tl-weather-fri");

        LowlandsGuideManager.updateNews(mResolver);
        // The server's news has four items; waiting on that count marks the update as done before
        // the timeline is read.
        waitFor(() -> News.getAll(mResolver).size() == 4);

        List<String> news = new ArrayList<>();
        List<String> others = new ArrayList<>();
        // Rows are read in TIMESTAMP_VISIBLE order, so the order asserted for the news references
        // is that column's order.
        for (TimelineItem item : TimelineItem.getAll(mResolver, TimelineItemColumns.TIMESTAMP_VISIBLE)) {
            (item.getType() == Type.TimelineNews ? news : others).add(item.reference);
        }
        // "breaking" n-3004 is stored as news but gets no timeline row
        assertEquals(Arrays.asList("n-3001", "n-3002", "n-3003"), news);
        // The weather row survives and n-old is gone: only news-type rows are replaced.
        assertEquals(Arrays.asList("tl-weather-fri"), others);
        assertEquals("Tijden bekend!", News.getByRef(mResolver, "n-3001").title);
    }

    @Test
    public void weatherFetchFillsTheWeatherCard() throws Exception {
        DatabaseHelper.insertInitialTimelineItems(mApp);
        waitFor(() -> TimelineItem.getAll(mResolver).size() == 11);
        TimelineItem card = null;
        for (TimelineItem item : TimelineItem.getAll(mResolver)) {
            if (item.getType() == Type.TimelineWeather) {
                card = item;
            }
        }
        // The loop keeps the last weather-type row it meets; its extra starts null and is filled
        // only by the fetch.
        assertNull(card.extra);

        TimelineHelper.fetchWeather(mApp, card);
        final long id = card._id;
        // The row is reloaded by id on each poll because the result is checked in the database,
        // not on the object held here.
        waitFor(() -> TimelineItem.getByDbId(mResolver, id).extra != null);

        // extra holds the forecast as a JSON array of Weather, decoded with the app's Gson.
        Weather[] weather = LowlandsApp.getGson().fromJson(TimelineItem.getByDbId(mResolver, id).extra, Weather[].class);
        assertEquals(4, weather.length);
        assertEquals(1, weather[0].getDay());
        assertEquals(24, weather[0].getDegrees());
        assertEquals("60 %", weather[1].getRain());
        // The count is still 11: the fetch fills the existing card and adds no row.
        assertEquals(11, TimelineItem.getAll(mResolver).size());
    }

    /**
     * Keys plans by reference; a duplicate reference would collapse into one entry and lower the
     * size that callers assert.
     */
    private Map<String, Plan> plans() {
        Map<String, Plan> plans = new HashMap<>();
        for (Plan plan : Plan.getAll(mResolver)) {
            plans.put(plan.reference, plan);
        }
        return plans;
    }

    private void insertTimelineRow(Type type, String reference) {
        TimelineItem item = new TimelineItem();
        // Type is stored by its ordinal, so reordering the Type constants changes what rows
        // already stored mean.
        item.type = type.ordinal();
        item.reference = reference;
        item.save(mResolver);
    }
}
