/*
 * Robolectric tests drive the bot tab of HomeActivity and the bot's stored data. The data is
 * reached through the content provider, the alarm intents built by AlarmUtils, FavoritesHelper and
 * a battery-low broadcast. Before every test, setUp empties the bot, plan and act tables. Each
 * test then either reads the chat straight from the RecyclerView's laid-out rows or counts
 * provider rows. Asynchronous work is awaited before each assertion: waitFor polls the Callable
 * helpers, idle and settle advance the main looper, and drainDb lets the database handler finish
 * its queue.
 */
package nl.pelnovio.fragment;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nl.pelnovio.R;
import nl.pelnovio.TestServer;
import nl.pelnovio.activity.HomeActivity;
import nl.pelnovio.data.db.BotManager;
import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.ActColumns;
import nl.pelnovio.data.model.BotConversationColumns;
import nl.pelnovio.data.model.BotMessage;
import nl.pelnovio.data.model.BotMessageColumns;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.PlanColumns;
import nl.pelnovio.data.model.RefBotMessageColumns;
import nl.pelnovio.prefs.Preferences;
import nl.pelnovio.utils.AlarmUtils;
import nl.pelnovio.utils.FavoritesHelper;
import nl.pelnovio.view.TabBar;

import static nl.pelnovio.TestUtil.clear;
import static nl.pelnovio.TestUtil.drainDb;
import static nl.pelnovio.TestUtil.idle;
import static nl.pelnovio.TestUtil.settle;
import static nl.pelnovio.TestUtil.shown;
import static nl.pelnovio.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bot: its chat on Home's bot tab (bundled script, suggested replies, recreation), scheduled
 * messages arriving by alarm (in the chat, or as a notification that opens the bot tab), favourite
 * reminders, the start-up import and the battery-low message.
 */
@RunWith(RobolectricTestRunner.class)
public class BotTest {

    private Context context;
    private ContentResolver cr;

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        context = RuntimeEnvironment.getApplication();
        cr = context.getContentResolver();
        // Emptying these five tables first means the row counts asserted later, such as five
        // conversation rows or one battery message, come only from the test's own inserts.
        clear(BotConversationColumns.CONTENT_URI, RefBotMessageColumns.CONTENT_URI,
                BotMessageColumns.CONTENT_URI, PlanColumns.CONTENT_URI, ActColumns.CONTENT_URI);
    }

    @Test
    public void botTabShowsTheOpeningMessageAndItsSuggestions() throws Exception {
        // With a null intent the helper taps the bot tab itself, so the bundled script's opening
        // line and its two replies are loaded on a fresh tab.
        ActivityController<HomeActivity> home = startHomeOnBotTab(null);

        waitFor(chatShows(home, "Hoi! Ik ben de festivalbot"));
        waitFor(suggestionCount(home, 2));
        // Replies are checked by their position among the suggestion container's children.
        assertEquals("Later misschien", suggestion(home, 0).getText().toString());
        assertEquals("Vertel, wat kun je?", suggestion(home, 1).getText().toString());
    }

    @Test
    public void suggestionAddsTheUsersLineThenTheBotsAnswer() throws Exception {
        ActivityController<HomeActivity> home = startHomeOnBotTab(null);
        waitFor(suggestionCount(home, 2));

        // The second reply is clicked; the user's line is only stored once the panel has slid
        // away, so the looper must be advanced before it can appear.
        suggestion(home, 1).performClick();
        // The reply is stored when the panel has slid away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(chatShows(home, "Vertel, wat kun je?"));
        // This is checked once instead of awaited: the bot's answer is delayed, so at this point
        // only the user's line has been added.
        assertFalse(chatShows(home, "Op de plattegrond").call());

        // The bot answers after its delay, and offers the next replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(chatShows(home, "Op de plattegrond"));
        waitFor(suggestionCount(home, 1));
        assertEquals("Handig! En verder?", suggestion(home, 0).getText().toString());

        // Recreated on the bot tab, the chat keeps its three messages.
        home.recreate();
        waitFor(chatShows(home, "Op de plattegrond"));
        // This counts the laid-out rows: opening message, the user's line and the answer, with
        // nothing duplicated by the recreation.
        assertEquals(3, chatTexts(home).size());
    }

    @Test
    public void leavingTheBotTabWhileItsSuggestionsLoadKeepsTheDatabaseThreadWorking() throws Exception {
        ActivityController<HomeActivity> home = startHomeOnBotTab(null);
        waitFor(suggestionCount(home, 2));
        home.get().selectTab(TabBar.TabType.Timeline.getTabIndex(), true);
        idle();

        // The database thread is busy while the bot tab opens again and is left at once.
        final CountDownLatch busy = new CountDownLatch(1);
        // This job blocks the database handler until the latch opens, so anything the bot tab
        // posts while opening queues behind it.
        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        home.get().selectTab(TabBar.TabType.RapidRazorBot.getTabIndex(), true);
        settle();
        // The chat already shows the opening message even though the handler is blocked.
        assertTrue(chatShows(home, "Hoi! Ik ben de festivalbot").call());
        home.get().selectTab(TabBar.TabType.Timeline.getTabIndex(), true);
        idle();
        // The latch is released only after the tab is left, so the queued suggestion query runs
        // with the bot fragment gone.
        busy.countDown();

        // The suggestions' query runs after the bot tab has gone, and the thread goes on.
        drainDb();
    }

    @Test
    public void scheduledMessageAlarmNotifiesAndTheNotificationOpensTheBotTab() throws Exception {
        // The bundled messages are imported first, and the bot view must not be marked active,
        // which is the case where an arriving message becomes a notification.
        BotManager.getInstance().insertLocalBotMessages();
        drainDb();
        assertFalse(Preferences.getInstance().isBotViewActive());

        // The alarm AlarmUtils sets for a scheduled message goes off.
        AlarmUtils.getScheduleBotAlarmIntent(context, "sched-mobile-disco").send();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is awaited for the one alarm sent.
        waitFor(notificationCount(nm, 1));
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("De Mobile Disco rijdt vandaag over het terrein. Waar staat hij nu?",
                shadowOf(notification).getContentText().toString());

        // The notification's saved intent starts Home as a tap would; since the intent is
        // non-null, the helper does not select the tab, so the intent alone must open the bot tab.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<HomeActivity> home = startHomeOnBotTab(opened);
        waitFor(chatShows(home, "De Mobile Disco rijdt vandaag"));
        // The opening message stays in the chat next to the one the notification brought.
        assertTrue(chatShows(home, "Hoi! Ik ben de festivalbot").call());

        // With the bot tab open, the next scheduled message comes in the chat only.
        AlarmUtils.getScheduleBotAlarmIntent(context, "sched-last-day").send();
        waitFor(chatShows(home, "Laatste dag alweer!"));
        // Pending database work is drained before counting, so a second notification would already
        // be posted; the count stays at the earlier one.
        drainDb();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    @Config(qualifiers = "h160dp") // a short screen, so few rows fit
    public void messageWithoutActionDoesNothingWhenTappedAfterScrolling() throws Exception {
        BotManager.getInstance().insertLocalBotMessages();
        drainDb();
        ActivityController<HomeActivity> home = startHomeOnBotTab(null);
        // These four scheduled ids plus the opening message give the five adapter items awaited
        // below.
        for (String id : new String[]{"sched-gates-open", "sched-spotlight-lumen-tide", "sched-mobile-disco", "sched-last-day"}) {
            AlarmUtils.getScheduleBotAlarmIntent(context, id).send();
        }
        final RecyclerView recycler = (RecyclerView) home.get().findViewById(R.id.recycler);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This reads the adapter count, not the laid-out children, because on this short
                // screen not all five rows are attached.
                return recycler.getAdapter().getItemCount() == 5;
            }
        });

        // Scrolled up, down and up again a little at a time, rows' holders come back for other
        // messages.
        for (int dy : new int[]{-100, 100, -100}) {
            // There are eight scrolls of 100 pixels in each direction, with the looper idled after
            // each, so rows leave and re-enter and their holders are rebound.
            for (int i = 0; i < 8; i++) {
                recycler.scrollBy(0, dy);
                idle();
            }
        }
        // The opening message has no action.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // No started activity was recorded, so the rebound holder at position 0 took no action
        // from another message.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unfavouritingRemovesTheReminderAlarmAndMessage() throws Exception {
        Act act = new Act();
        act.reference = "a-bot-1";
        act.label = "Lumen Tide 100%";
        act.save(cr);
        Plan plan = new Plan();
        plan.reference = "p-bot-1";
        plan.actReference = act.reference;
        plan.location = "Alpha";
        // The act starts two hours from now in epoch seconds and ends an hour later, so its
        // reminder lies in the future and an alarm gets scheduled.
        plan.startEpoch = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.HOURS.toSeconds(2);
        plan.endEpoch = plan.startEpoch + TimeUnit.HOURS.toSeconds(1);
        plan.save(cr);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The last argument, the completion callback, is left null here; SocialTest passes one.
        FavoritesHelper.setFavorite(context, cr, act, plan, true, null);
        waitFor(alarmCount(am, 1));
        // The act's name is put in the reminder as it is, percent sign and all.
        assertEquals("Over een kwartier begint Lumen Tide 100% in de Alpha! \uD83D\uDE4C",
                BotMessage.getById(cr, "fav-artist-id-p-bot-1").body);

        // Unfavouriting must remove both the scheduled alarm and the stored reminder message with
        // that id.
        FavoritesHelper.setFavorite(context, cr, act, plan, false, null);
        drainDb();
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        assertNull(BotMessage.getById(cr, "fav-artist-id-p-bot-1"));
    }

    @Test
    public void startUpTwiceAddsNoCopiesToTheConversation() throws Exception {
        BotManager.getInstance().insertLocalBotMessages();
        drainDb();
        int rows = count(BotConversationColumns.CONTENT_URI);
        // The opening message plus the four scheduled ones, whose dates have passed.
        assertEquals(5, rows);

        // Running the same import again must leave the count at five, so messages already present
        // are not added twice.
        BotManager.getInstance().insertLocalBotMessages();
        drainDb();
        assertEquals(rows, count(BotConversationColumns.CONTENT_URI));
    }

    @Test
    public void batteryLowBroadcastWritesOneMessage() throws Exception {
        // idle lets the broadcast receiver run on the main looper, then drainDb lets its database
        // write finish before the second broadcast.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        idle();
        drainDb();
        // A second warning within a day adds nothing.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        idle();
        drainDb();

        // One row in each table shows the second warning stored neither a message nor a
        // conversation entry.
        assertEquals(1, count(BotMessageColumns.CONTENT_URI));
        assertEquals(1, count(BotConversationColumns.CONTENT_URI));
    }

    // --- helpers

    /** Starts Home as the splash does (then taps the bot tab), or with the given intent; checks the bot tab is shown. */
    private ActivityController<HomeActivity> startHomeOnBotTab(Intent intent) throws Exception {
        ActivityController<HomeActivity> home = intent == null
                ? Robolectric.buildActivity(HomeActivity.class).setup()
                : Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Only the start without an intent needs the tap; a given intent is expected to select the
        // tab itself.
        if (intent == null) {
            home.get().selectTab(TabBar.TabType.RapidRazorBot.getTabIndex(), true);
        }
        idle();
        // Both the shown fragment and the checked tab button are required, so the content and the
        // tab bar agree.
        assertTrue(shown(home.get()) instanceof RapidRazorBotFragment);
        assertTrue(((RadioButton) home.get().findViewById(R.id.tab_rapidrazorbot)).isChecked());
        return home;
    }

    /**
     * Only rows the RecyclerView has laid out are read, not the adapter, so a message scrolled off
     * screen is missing from the list.
     */
    private static List<String> chatTexts(ActivityController<HomeActivity> home) {
        RecyclerView recycler = (RecyclerView) home.get().findViewById(R.id.recycler);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView message = (TextView) recycler.getChildAt(i).findViewById(R.id.message);
            texts.add(message.getText().toString());
        }
        return texts;
    }

    private static Callable<Boolean> chatShows(final ActivityController<HomeActivity> home, final String start) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String text : chatTexts(home)) {
                    // Messages are matched by prefix, so a long message can be found by its first
                    // words.
                    if (text.startsWith(start)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private static TextView suggestion(ActivityController<HomeActivity> home, int i) {
        return (TextView) ((ViewGroup) home.get().findViewById(R.id.container_suggestions)).getChildAt(i);
    }

    private static Callable<Boolean> suggestionCount(final ActivityController<HomeActivity> home, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View panel = home.get().findViewById(R.id.suggestions);
                // This is true only when the panel is visible and holds exactly n replies;
                // children left in a hidden panel do not count.
                return panel.getVisibility() == View.VISIBLE
                        && ((ViewGroup) home.get().findViewById(R.id.container_suggestions)).getChildCount() == n;
            }
        };
    }

    private static Callable<Boolean> notificationCount(final NotificationManager nm, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getAllNotifications().size() == n;
            }
        };
    }

    private static Callable<Boolean> alarmCount(final AlarmManager am, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(am).getScheduledAlarms().size() == n;
            }
        };
    }

    private int count(Uri uri) {
        // This counts every row at the URI and closes the cursor before returning.
        Cursor c = cr.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
