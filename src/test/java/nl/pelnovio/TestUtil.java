package nl.pelnovio;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nl.fenralix.util.PrefUtils;
import nl.pelnovio.activity.HomeActivity;
import nl.pelnovio.data.ProviderOperationBuilder;
import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.ActColumns;
import nl.pelnovio.data.model.ApiRevisionInfoColumns;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.LocationColumns;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.PlanColumns;
import nl.pelnovio.model.FavoritesResponse;
import nl.pelnovio.model.InitialGuideResponse;
import nl.pelnovio.utils.Utils;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers the test classes share: running the main looper while the app's threads work, reading
 * views, and the database's set-up.
 */
public final class TestUtil {

    private static final long TIMEOUT = 20000;

    private TestUtil() {
    }

    /** Runs the main looper's due work and what falls due in the next 10 ms (bounded: Menu animates forever). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Lets posted work, loaders and requests run for half a second, on the looper's clock and in real time. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** {@link #waitFor(String, Callable)} for a condition without a name. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor("the condition", condition);
    }

    /**
     * Runs the main looper while background threads work until the condition holds (20 s at most),
     * then drains the database thread and checks the condition still holds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            Thread.sleep(50);
        }
        drainDb();
        assertTrue(what + " no longer holds", condition.call());
    }

    /** Waits until the "LowlandsDb" handler has run what was posted to it so far, running the main looper meanwhile. */
    public static void drainDb() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!done.await(50, TimeUnit.MILLISECONDS)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the database thread");
            }
            idle();
        }
        idle();
    }

    /** Starts the home screen as the splash does and waits until the start has stored the stub server's guide. */
    public static HomeActivity startHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ContentResolver cr = home.getContentResolver();
        waitFor("the guide from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefUtils.getBooleanPref("initial_guide_loaded_2016", false)
                        && Act.getByReference(cr, "a-1011") != null;
            }
        });
        return home;
    }

    /** The fragment the activity shows in its container. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The text of the TextView with the id in parent's tree. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of every TextView in the view's tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Deletes every row of the tables (the database is a static singleton: rows outlive a test in this JVM). */
    public static void clear(Uri... tables) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        for (Uri table : tables) {
            cr.delete(table, null, null);
        }
    }

    /** Deletes the guide (acts, plans, locations and its revision), as before a first start. */
    public static void clearGuide() {
        clear(ActColumns.CONTENT_URI, PlanColumns.CONTENT_URI, LocationColumns.CONTENT_URI, ApiRevisionInfoColumns.CONTENT_URI);
    }

    /** Stores the bundled guide (prod/guide.json) the way LowlandsGuideManager stores the initial guide. */
    public static void persistBundledGuide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InitialGuideResponse guide = LowlandsApp.getGson().fromJson(
                Utils.loadJSONFromAssetAsString(context, "prod/guide.json"), InitialGuideResponse.class);
        ProviderOperationBuilder builder = new ProviderOperationBuilder();
        for (Act act : guide.getActs()) {
            builder.add(act);
        }
        for (Location location : guide.getLocations()) {
            builder.add(location);
        }
        for (Plan plan : guide.getPlans()) {
            plan.calculateStartEpoch();
            plan.calculateEndEpoch();
            plan.calculateEndTimestamp();
            builder.add(plan);
        }
        builder.add(guide.getApiRevisionInfo());
        builder.execute(context.getContentResolver());
    }

    /** A wannago answer's object: the friends (Facebook ids) going to the social reference; none gives null. */
    public static FavoritesResponse.Friend going(long socialReference, String... friendIds) {
        FavoritesResponse.Friend friend = new FavoritesResponse.Friend();
        friend.setId(socialReference);
        friend.setFriends(friendIds.length == 0 ? null : new ArrayList<String>(Arrays.asList(friendIds)));
        return friend;
    }
}
