/*
 * Runs the app's shared helpers directly under Robolectric, with no server. It covers Utils
 * formatting and parsing, the FriendsStore from LowlandsApp, the app's Gson for guide and bot
 * JSON, and TrackingManager, whose hits are read back from the Analytics log tag. Each test builds
 * its own input and checks the output value by value.
 */
package nl.pelnovio.utils;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.pelnovio.C;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.data.FriendsStore;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.BotMessage;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.model.FacebookFriend;
import nl.pelnovio.model.InitialGuideResponse;

import static nl.pelnovio.TestUtil.going;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app-level rules the jobs rest on: relative times on timeline cards, list headers, social
 * references, the friends going to an act, the guide and bot JSON, and analytics events.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * In milliseconds, because getTimelineRelativeTime takes epoch millis compared against
     * C.currentTimeMillis.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    @Test
    public void timelineTimesHeadersAndNumbers() {
        // Cards show how long ago they appeared; the act card says how long until the start.
        // The extra seconds keep each value clear of a unit boundary while the test runs.
        long now = C.currentTimeMillis();
        // Twenty seconds back reads as zojuist; 1 minute 10 seconds back gives 1 minuut, and 5
        // minutes 10 seconds back gives 5 minuten.
        assertEquals("zojuist", Utils.getTimelineRelativeTime(now - 20 * 1000));
        assertEquals("1 minuut geleden", Utils.getTimelineRelativeTime(now - MINUTE - 10 * 1000));
        assertEquals("5 minuten geleden", Utils.getTimelineRelativeTime(now - 5 * MINUTE - 10 * 1000));
        // Two hours and one minute back shows whole hours only, so the extra minute is dropped.
        assertEquals("2 uur geleden", Utils.getTimelineRelativeTime(now - 2 * HOUR - MINUTE));
        assertEquals("3 dagen geleden", Utils.getTimelineRelativeTime(now - TimeUnit.DAYS.toMillis(3) - HOUR));
        // Future times drop geleden, and 20 seconds ahead already reads 1 minuut, unlike 20
        // seconds back.
        assertEquals("1 minuut", Utils.getTimelineRelativeTime(now + 20 * 1000));
        assertEquals("2 uur", Utils.getTimelineRelativeTime(now + 2 * HOUR + MINUTE));

        // A-Z headers start at the first letter or digit; without one, index 0 stays safe.
        assertEquals(1, Utils.getFirstLetterOrNumber("(hed) p.e."));
        // In (hed) p.e. above, the bracket is skipped and h at index 1 is returned; here the
        // leading digit counts, at index 0; ... has neither letter nor digit, so the result is 0.
        assertEquals(0, Utils.getFirstLetterOrNumber("2manydjs"));
        assertEquals(0, Utils.getFirstLetterOrNumber("..."));

        // Social references are stored as text; bad ones give -1 instead of throwing.
        assertEquals(160101, Utils.getInt("160101"));
        // abc, the empty string and null all return the same -1, so a caller cannot tell which way
        // a reference was bad.
        assertEquals(-1, Utils.getInt("abc"));
        assertEquals(-1, Utils.getInt(""));
        assertEquals(-1, Utils.getInt(null));
    }

    @Test
    public void friendsStoreKeepsWhoGoesToWhichPerformance() throws Exception {
        // The store comes from the app, so its contents are shared state; clearDB at the end
        // empties it again.
        FriendsStore store = LowlandsApp.getFbDB();
        store.updateFriends(new JSONArray("[{\"id\":\"201\",\"name\":\"Noor\"},"
                + "{\"id\":\"202\",\"name\":\"Bram\"},{\"id\":\"203\",\"name\":\"Eva\"}]"));
        // Three friends are stored: 201 Noor, 202 Bram and 203 Eva.
        assertEquals(3, store.getFriendsForFBSync().size());

        // The PUT answer: per social reference, which friends go; "999" is no friend of the user.
        store.updateFriendFavoritesFromPut(Arrays.asList(
                going(160101, "201", "202", "999"),
                going(160102)));
        // 999 is not among the stored friends and is dropped, leaving 2; the list comes back Bram
        // before Noor, in name order rather than the order sent.
        List<FacebookFriend> friends = store.getFriendsList(160101);
        assertEquals(2, friends.size());
        assertEquals("Bram", friends.get(0).getName());
        assertEquals("Noor", friends.get(1).getName());
        assertEquals(2, store.getFriendCount(160101));
        // 160102 came with no ids and 123 was never sent, so both count 0.
        assertEquals(0, store.getFriendCount(160102));
        assertEquals(0, store.getFriendCount(123));

        // A later answer replaces the friends of that performance.
        store.updateFriendFavoritesFromPut(Arrays.asList(going(160101, "203")));
        // Only 203 is sent for 160101 this time, so the count falls from 2 to 1 instead of growing
        // to 3.
        assertEquals(1, store.getFriendCount(160101));
        assertEquals("Eva", store.getFriendsList(160101).get(0).getName());

        // Logging out clears everything.
        store.clearDB();
        assertEquals(0, store.getFriendCount(160101));
        assertTrue(store.getFriendsForFBSync().isEmpty());
    }

    @Test
    public void gsonReadsGuideAndBotJson() {
        // The JSON mixes snake_case keys, a nested links object and an image list, so each field
        // mapping of the guide format is exercised.
        InitialGuideResponse guide = LowlandsApp.getGson().fromJson("{"
                + "\"api_revision_info\":{\"id\":0,\"revision\":7,\"status\":\"published\"},"
                + "\"act\":[{\"reference\":\"a-1\",\"label\":\"Lumen Tide\","
                + "  \"img\":[{\"purpose\":\"low-res\",\"url\":\"/lo.png\",\"dimensions\":{\"width\":160,\"height\":90}},"
                + "           {\"purpose\":\"hi-res\",\"url\":\"/hi.png\",\"dimensions\":{\"width\":640,\"height\":360}}],"
                + "  \"links\":{\"youtube\":\"https://www.youtube.com/channel/UC1\",\"spotify\":null}}],"
                + "\"location\":[{\"ref\":\"l-1\",\"label\":\"Alpha\"}],"
                + "\"plan\":[{\"reference\":\"p-1\",\"act_reference\":\"a-1\",\"location_reference\":\"l-1\","
                + "  \"day_index\":1,\"timestamp\":\"20:30\",\"duration\":75,\"social_reference\":\"160101\"}]}",
                InitialGuideResponse.class);

        assertEquals(7, guide.getApiRevisionInfo().revision);
        Act act = guide.getActs()[0];
        assertEquals("a-1", act.reference);
        // links.youtube maps to linkYoutube; the explicit null for spotify stays null.
        assertEquals("https://www.youtube.com/channel/UC1", act.linkYoutube);
        assertEquals(null, act.linkSpotify);
        // Of the two images, getImage returns the hi-res entry, with width and height taken from
        // its dimensions object.
        assertEquals("/hi.png", act.getImage().url);
        assertEquals(640, act.getImage().width);
        assertEquals(360, act.getImage().height);
        Location location = guide.getLocations()[0];
        // Locations use the key ref, yet fill the same reference field as acts and plans.
        assertEquals("l-1", location.reference);
        assertEquals("Alpha", location.label);
        Plan plan = guide.getPlans()[0];
        assertEquals("a-1", plan.actReference);
        assertEquals("l-1", plan.locationReference);
        assertEquals(1, plan.dayIndex);
        // social_reference stays the string 160101, not a number.
        assertEquals("160101", plan.socialReference);

        // Bot scripts carry "dd-MM-yyyy HH:mm:ss" dates.
        BotMessage[] messages = LowlandsApp.getGson().fromJson(
                "[{\"id\":\"m-1\",\"sender\":\"bot\",\"date\":\"19-08-2016 11:30:00\",\"body\":\"Hoi\"}]",
                BotMessage[].class);
        assertEquals("m-1", messages[0].id);
        // Checked field by field in a Calendar, so the test compares calendar values rather than
        // an epoch number.
        Calendar date = Calendar.getInstance();
        date.setTime(messages[0].date);
        assertEquals(2016, date.get(Calendar.YEAR));
        assertEquals(Calendar.AUGUST, date.get(Calendar.MONTH));
        assertEquals(19, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(11, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, date.get(Calendar.MINUTE));
    }

    @Test
    public void trackingEventReachesTheTracker() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears earlier log entries so that the count and order of hits reflect only the events
        // sent here.
        ShadowLog.clear();
        TrackingManager.sendEvent(context, TrackingManager.EventCategory.FAVOURITE,
                TrackingManager.EventAction.Favourite.ADD_ARTIST, "De Nachtwakers");
        TrackingManager.sendEvent(context, TrackingManager.EventCategory.AUTHENTICATION,
                TrackingManager.EventAction.Authentication.FB_LOGOUT, null);
        // This call has a null context and is not expected to produce a hit.
        TrackingManager.sendEvent(null, TrackingManager.EventCategory.BOT,
                TrackingManager.EventAction.Bot.USER_MSG, "niet verstuurd");

        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
        // Two hits from three events: the call with a null context leaves no entry.
        assertEquals(2, hits.size());
        String first = hits.get(0).msg;
        // The log text is passed as the failure message, so a mismatch shows the whole hit.
        assertTrue(first, first.contains("hitType=event"));
        assertTrue(first, first.contains("category=favourites"));
        assertTrue(first, first.contains("action=favourite artist"));
        // The label arrives lowercased: De Nachtwakers becomes de nachtwakers.
        assertTrue(first, first.contains("label=de nachtwakers"));
        String second = hits.get(1).msg;
        assertTrue(second, second.contains("category=authentication"));
        assertTrue(second, second.contains("action=logout facebook"));
        // A null label leaves the label field out entirely rather than writing it empty.
        assertTrue(second, !second.contains("label="));
    }
}
