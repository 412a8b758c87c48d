/*
 * Robolectric tests cover the settings screen (DetailActivity type 4) and LowlandsAlertDialog
 * against the test server. Logging in through the Facebook button starts FacebookSyncService,
 * which the test then runs by hand. The tests check the stored profile, friends and plan
 * favourites, then log out and check they are cleared. Other tests cover a signed favourite round
 * trip, login without a network and the dialog's optional button. The static access token is reset
 * around every test, and plans and the timeline login card are looked up through the provider by
 * the helpers at the end.
 */
package nl.pelnovio.fragment;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import nl.pelnovio.Database;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.R;
import nl.pelnovio.TestServer;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.data.model.TimelineItemSkeleton;
import nl.pelnovio.model.FacebookFriend;
import nl.pelnovio.model.FavoritesResponse;
import nl.pelnovio.service.FacebookSyncService;
import nl.pelnovio.utils.AccountHelper;
import nl.pelnovio.utils.FavoritesHelper;

import static nl.pelnovio.TestUtil.clearGuide;
import static nl.pelnovio.TestUtil.settle;
import static nl.pelnovio.TestUtil.startHome;
import static nl.pelnovio.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (DetailActivity type 4): Facebook login through the SDK stand-in, the friends and
 * favourites sync with the stub server (Graph me, me/friends and the signed wannago API), logout,
 * and LowlandsAlertDialog. The stub server's stand-in user is Sam de Vries (10001); its data
 * (stubs/server/data/social.json) has Sam going to Lumen Tide (social reference 160102) with
 * three of Sam's four friends.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    private Application app;
    private ContentResolver cr;

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        // The stand-in keeps its token in a static, and the database outlives a test in this JVM.
        AccessToken.setCurrentAccessToken(null);
        clearGuide();
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void logInBringsProfileFriendsAndTheirFavouritesAndLogOutClearsThem() throws Exception {
        // The guide must be loaded so that plan 160102 and the timeline login card exist before
        // settings opens.
        startHomeWithGuide();
        FragmentActivity settings = startSettings();
        TextView status = (TextView) settings.findViewById(R.id.facebook_status);
        assertEquals(app.getString(R.string.facebook_not_logged_in), status.getText().toString());

        settings.findViewById(R.id.btn_facebook).performClick();
        settle();
        assertTrue(AccountHelper.isLoggedIn());
        // Login only starts the sync service; Robolectric records the intent without running it,
        // so the test builds the service and delivers one start command itself.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(FacebookSyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(FacebookSyncService.class, sync).create().startCommand(0, 1);

        // The profile: stored and on the screen.
        final String loggedIn = app.getString(R.string.facebook_logged_in, "Sam de Vries");
        waitFor(() -> loggedIn.equals(status.getText().toString()));
        assertEquals("Sam de Vries", ((LowlandsApp) app).getFbUser().optString("name"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.facebook_loggedinas).getVisibility());
        // The friends, then the user's favourites from the server, with the friends who go too.
        waitFor(() -> LowlandsApp.getFbDB().getFriendCount(160102) > 0);
        // The server returns four friends in all, and three of them are going to 160102.
        assertEquals(4, LowlandsApp.getFbDB().getFriendsForFBSync().size());
        assertTrue(plan("160102").favorite);
        assertEquals("[Bram Visser, Daan Bakker, Lotte Jansen]", names(LowlandsApp.getFbDB().getFriendsList(160102)));
        assertEquals(3, LowlandsApp.getFbDB().getFriendCount(160102));
        // The timeline login card turns inactive while logged in and active again after logout.
        assertFalse(loginCard().active);

        // The same button logs out when a session exists.
        settings.findViewById(R.id.btn_facebook).performClick();
        settle();
        assertFalse(AccountHelper.isLoggedIn());
        assertNull(((LowlandsApp) app).getFbUser());
        assertEquals(0, LowlandsApp.getFbDB().getFriendsForFBSync().size());
        assertEquals(0, LowlandsApp.getFbDB().getFriendCount(160102));
        assertEquals(View.GONE, settings.findViewById(R.id.facebook_loggedinas).getVisibility());
        assertEquals(app.getString(R.string.facebook_not_logged_in), status.getText().toString());
        assertTrue(loginCard().active);
    }

    @Test
    public void favouriteSetWhileLoggedInReachesTheServerSigned() throws Exception {
        startHomeWithGuide();
        // Signed in as the stand-in's login does; Lumen Tide was a favourite already.
        AccessToken.setCurrentAccessToken(new AccessToken("stub-token-10001", "10001"));
        Database.setPlanFavorite(app, plan("160102").reference, true);

        Plan plan = plan("160105");
        final boolean[] answered = {false};
        // The one-slot array lets the lambda record that the callback ran.
        FavoritesHelper.setFavorite(app, cr, Act.getByReference(cr, plan.actReference), plan, true, () -> answered[0] = true);
        // The answer comes only when the server took the signature.
        waitFor(() -> answered[0]);

        // The server holds both for the user: with the local flags gone they come back from it.
        Database.updateFavorites(app, new ArrayList<FavoritesResponse.Friend>());
        assertFalse(plan("160105").favorite);
        // This fetches the user's favourites from the server; the wait passes only once both plans
        // are flagged again.
        FavoritesHelper.getMyFavorites(app);
        waitFor(() -> plan("160105").favorite && plan("160102").favorite);
    }

    @Test
    public void logInWithoutNetworkShowsTheNoInternetMessage() throws Exception {
        FragmentActivity settings = startSettings();
        // With no active network, the login click fails its connectivity check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        settings.findViewById(R.id.btn_facebook).performClick();
        settle();
        assertEquals(app.getString(R.string.dialog_nointernet), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountHelper.isLoggedIn());
        // No sync service was started, since the login never began.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void alertDialogShowsItsTitleAndWithADetailTypeAButtonToThatScreen() throws Exception {
        // A bare FragmentActivity hosts the dialog, so the button's effect on its host can be
        // observed.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LowlandsAlertDialog plain = LowlandsAlertDialog.getInstance("Eerst inloggen", false);
        plain.show(host.getSupportFragmentManager(), "alert");
        settle();
        assertEquals("Eerst inloggen", ((TextView) plain.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, plain.getView().findViewById(R.id.btn).getVisibility());
        plain.dismiss();

        // The third argument, 4, is the detail type that the button opens.
        LowlandsAlertDialog toSettings = LowlandsAlertDialog.getInstance("Eerst inloggen", false, 4);
        toSettings.show(host.getSupportFragmentManager(), "alert");
        settle();
        View button = toSettings.getView().findViewById(R.id.btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("type", -1));
        // Clicking the button also finishes the host activity.
        assertTrue(host.isFinishing());
    }

    /** Starts the app's home screen and waits until it has loaded the guide and the timeline. */
    private void startHomeWithGuide() throws Exception {
        startHome();
        // The login card is a timeline row, so its presence shows that the timeline has been
        // written.
        waitFor(() -> loginCard() != null);
    }

    /** Opens settings as the menu and the timeline's login card do. */
    private FragmentActivity startSettings() throws Exception {
        FragmentActivity settings = Robolectric.buildActivity(DetailActivity.class,
                DetailActivity.getIntent(app, 4, null)).setup().get();
        settle();
        return settings;
    }

    private Plan plan(String socialReference) {
        for (Plan plan : Plan.getAll(cr)) {
            if (socialReference.equals(plan.socialReference)) {
                return plan;
            }
        }
        // The helper throws instead of returning null, so a missing plan fails at the lookup with
        // its reference.
        throw new AssertionError("no plan " + socialReference);
    }

    private TimelineItem loginCard() {
        for (TimelineItem item : TimelineItem.getAll(cr)) {
            if (item.type == TimelineItemSkeleton.Type.TimelineLoginFacebook.ordinal()) {
                return item;
            }
        }
        // Null is returned here so waitFor can poll until the card exists.
        return null;
    }

    private static String names(List<FacebookFriend> friends) {
        List<String> names = new ArrayList<>();
        for (FacebookFriend friend : friends) {
            names.add(friend.getName());
        }
        // List.toString gives the bracketed, comma-separated form compared above, in the order
        // getFriendsList returns.
        return names.toString();
    }
}
