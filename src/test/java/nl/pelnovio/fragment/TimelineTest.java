package nl.pelnovio.fragment;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import nl.pelnovio.R;
import nl.pelnovio.TestServer;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.activity.HomeActivity;
import nl.pelnovio.data.model.ActContentValues;
import nl.pelnovio.data.model.ActSelection;
import nl.pelnovio.data.model.Image;
import nl.pelnovio.data.model.News;
import nl.pelnovio.data.model.NewsColumns;
import nl.pelnovio.data.model.TimelineItemColumns;
import nl.pelnovio.data.model.TimelineItemContentValues;
import nl.pelnovio.data.model.TimelineItemSelection;
import nl.pelnovio.data.model.TimelineItemSkeleton;

import static nl.pelnovio.TestUtil.clear;
import static nl.pelnovio.TestUtil.idle;
import static nl.pelnovio.TestUtil.settle;
import static nl.pelnovio.TestUtil.shown;
import static nl.pelnovio.TestUtil.startHome;
import static nl.pelnovio.TestUtil.text;
import static nl.pelnovio.TestUtil.texts;
import static nl.pelnovio.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Timeline tab from the app's start: the bundled timeline with the guide's acts, the news and
 * the stub server's weather; the news article; the breaking-news banner.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private Application app;
    private ContentResolver cr;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        TestServer.ensureStarted();
        // The database outlives a test in this JVM; the start fills both tables again.
        clear(NewsColumns.CONTENT_URI, TimelineItemColumns.CONTENT_URI);
    }

    @Test
    public void timelineShowsBundledItemsGuideNewsAndWeather() throws Exception {
        RecyclerView recycler = startTimeline();

        // The bundled timeline (11 cards, its spotlights joined with the guide's acts) and the three
        // news items that are not breaking.
        assertEquals(14, recycler.getAdapter().getItemCount());
        View spotlight = card(recycler, "Lumen Tide");
        assertTrue(texts(spotlight).toString().contains("Spotlight"));
        View news = card(recycler, "Neem een regenjas mee");
        assertTrue(((TextView) news.findViewById(R.id.time)).getText().toString().endsWith("dagen geleden"));

        // Binding a weather card fetches the weather (the cards down to the weekend card are bound
        // on the way to it); the minute's refresh then shows it.
        assertNotNull(card(recycler, "ZAT"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("type IN (?,?) AND extra IS NOT NULL", TimelineItemSkeleton.Type.TimelineWeather, TimelineItemSkeleton.Type.TimelineWeather3Days) == 4;
            }
        });
        refresh(recycler, "24°");

        View friday = card(recycler, "vrijdag");
        assertEquals(View.GONE, friday.findViewById(R.id.weather_empty).getVisibility());
        assertEquals("24°", text(friday, R.id.temp));
        assertEquals("10 %", text(friday, R.id.rain));
        assertEquals("3 m/s", text(friday, R.id.wind));
        View sunday = card(recycler, "zondag");
        assertEquals("21°", text(sunday, R.id.temp));

        // Weather without Sunday's entry: the Sunday card shows the empty card, not old values.
        TimelineItemContentValues.aquire().putExtra("[{\"day\":1,\"degrees\":24,\"rain\":\"10 %\",\"wind\":\"3 m/s\",\"icon\":\"sun\"}]")
                .update(cr, TimelineItemSelection.acquire().reference("tl-weather-sun"));
        refresh(recycler, "20°");
        sunday = card(recycler, "zondag");
        assertEquals(View.VISIBLE, sunday.findViewById(R.id.weather_empty).getVisibility());
        assertEquals("20°", text(sunday, R.id.temp));

        View weekend = card(recycler, "ZAT");
        assertEquals(View.GONE, weekend.findViewById(R.id.weather_empty).getVisibility());
        assertEquals("19°", text(weekend.findViewById(R.id.weather_day_2), R.id.temp));
        assertEquals("20 %", text(weekend.findViewById(R.id.weather_day_3), R.id.rain));
    }

    @Test
    public void spotlightWhoseActHasNeitherHiNorLowResImageStillShows() throws Exception {
        RecyclerView recycler = startTimeline();
        Image thumbnail = new Image();
        thumbnail.purpose = "thumbnail";
        thumbnail.url = "/img/acts/lumen-tide-thumb.png";
        ActContentValues.aquire().putImages(Collections.singletonList(thumbnail))
                .update(cr, ActSelection.acquire().reference("a-1002"));

        // The minute's refresh binds the spotlight again, now with the act's new images.
        refresh(recycler, "Lumen Tide");
        assertTrue(texts(card(recycler, "Lumen Tide")).contains("Spotlight"));
    }

    @Test
    public void tappingCardsOpensTheirScreens() throws Exception {
        RecyclerView recycler = startTimeline();
        card(recycler, "Neem een regenjas mee").performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("type", -1));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        settle();
        View article = shown(detail).getView();
        assertEquals("Neem een regenjas mee", text(article, R.id.name));
        assertEquals("Zaterdagavond kans op buien", text(article, R.id.subtitle));
        assertEquals(View.VISIBLE, article.findViewById(R.id.subtitle).getVisibility());
        assertTrue(text(article, R.id.bio).startsWith("Het KNMI verwacht zaterdag na 20:00"));

        // A spotlight opens its act (the reference of the joined act), the Facebook card the
        // settings and the promotion the mobile disco.
        card(recycler, "Lumen Tide").performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(9, intent.getIntExtra("type", -1));
        assertEquals("a-1002", intent.getStringExtra("reference"));
        card(recycler, "Inloggen").performClick();
        assertEquals(4, shadowOf(app).getNextStartedActivity().getIntExtra("type", -1));
        card(recycler, "Mobile Disco").performClick();
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void breakingBannerShowsNewestBreakingNews() throws Exception {
        // Breaking news stored by an earlier start stays in the news table.
        News older = new News();
        older.ref = "n-2999";
        older.title = "Parkeerterrein P1 is vol";
        older.type = "breaking";
        older.publishedAt = "2016-08-18T15:00:00+0200";
        older.save(cr);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final View banner = home.findViewById(R.id.breaking);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(banner, R.id.title).equals("Gates open at 12:00");
            }
        });
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(text(banner, R.id.time).endsWith("dagen geleden"));

        banner.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(8, intent.getIntExtra("type", -1));
        assertEquals("n-3004", intent.getStringExtra("reference"));
    }

    /**
     * Starts the app's home screen (the Timeline tab), waits for the guide and the news the start
     * requests, and lets the timeline's minute refresh show them.
     */
    private RecyclerView startTimeline() throws Exception {
        HomeActivity home = startHome();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("type=?", TimelineItemSkeleton.Type.TimelineNews) == 3;
            }
        });
        RecyclerView recycler = (RecyclerView) home.findViewById(R.id.recycler);
        refresh(recycler, "Neem een regenjas mee");
        return recycler;
    }

    /** Lets the timeline's one-minute refresh run and waits until a card shows the text. */
    private static void refresh(final RecyclerView recycler, final String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card(recycler, text) != null;
            }
        });
    }

    private int count(String selection, TimelineItemSkeleton.Type... types) {
        String[] args = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = String.valueOf(types[i].ordinal());
        }
        Cursor c = cr.query(TimelineItemColumns.CONTENT_URI, new String[]{"_id"}, selection, args, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /** The card showing the text, scrolled into view; null if none does. */
    private static View card(RecyclerView recycler, String text) {
        for (int p = 0; p < recycler.getAdapter().getItemCount(); p++) {
            recycler.scrollToPosition(p);
            idle();
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(p);
            if (holder != null && texts(holder.itemView).toString().contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }
}
