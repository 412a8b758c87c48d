/*
 * Shows the account's login state on the settings screen and toggles between login and logout
 * through one button. onViewCreated fills the picture, status text and button label from the
 * current state, and a click either starts the SDK login or logs out and reactivates the login
 * timeline card. The login result reaches the callback registered on the click only because
 * onActivityResult forwards it to mCallbackManager. On success the login card is made inactive, a
 * sync service is started and MeChecker polls on the view every 500 ms until the user object is
 * available; onPause removes a pending poll.
 */
package nl.pelnovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

import nl.pelnovio.C;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.R;
import nl.pelnovio.data.model.TimelineItemContentValues;
import nl.pelnovio.data.model.TimelineItemSelection;
import nl.pelnovio.data.model.TimelineItemSkeleton;
import nl.pelnovio.service.FacebookSyncService;
import nl.pelnovio.utils.AccountHelper;
import nl.pelnovio.utils.Debug;
import nl.pelnovio.utils.TrackingManager;
import nl.pelnovio.utils.Utils;
import nl.fenralix.util.PrefUtils;

public class SettingsFragment extends BaseFragment {
    @InjectView(R.id.btn_facebook) Button btFacebook;
    @InjectView(R.id.facebook_status) TextView tvFacebookStatus;
    @InjectView(R.id.facebook_loggedinas) View vFacebookLoggedIn;
    @InjectView(R.id.profile) ImageView profilePictureView;

    /**
     * Created in onCreate, before any view or click exists, and shared by the login callback
     * registration and onActivityResult.
     */
    private CallbackManager mCallbackManager;
    /**
     * A single instance is used so that removeCallbacks in onPause matches the same runnable that
     * was posted and reposted.
     */
    private MeChecker meChecker = new MeChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateWithLayout(inflater, container, R.layout.fragment_settings);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The logged-in branch builds the picture URL as GRAPH_URL + user id +
        // "/picture?width=200&height=200", asking for a 200 by 200 image.
        if (AccountHelper.isLoggedIn()){
            // make sure tokens are refreshed
            AccessToken.refreshCurrentAccessTokenAsync();

            vFacebookLoggedIn.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(C.Url.GRAPH_URL + AccessToken.getCurrentAccessToken().getUserId() + "/picture?width=200&height=200").into(profilePictureView);
            btFacebook.setText("Uitloggen");

            // The name line is only filled when the user object is already cached; otherwise the
            // status text keeps its layout value.
            if (app.getFbUser() != null) {
                tvFacebookStatus.setText(getString(R.string.facebook_logged_in, app.getFbUser().optString("name")));
            }
        } else {
            tvFacebookStatus.setText(R.string.facebook_not_logged_in);
            vFacebookLoggedIn.setVisibility(View.GONE);
            btFacebook.setText("Inloggen met facebook");
        }
    }

    @OnClick(R.id.btn_facebook)
    public void onLoginFacebookClicked() {
        // One button does both jobs: without a login it starts one, with a login it logs out.
        if (!AccountHelper.isLoggedIn()) {

            if (Utils.isNetworkAvailable(getContext())) {
                // The callback is registered on every login click and attached to this fragment's
                // mCallbackManager.
                LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        TrackingManager.sendEvent(getActivity(), TrackingManager.EventCategory.AUTHENTICATION,
                                TrackingManager.EventAction.Authentication.FB_LOGIN_OK, null);

                        // Selects the timeline rows whose type equals the ordinal of
                        // TimelineLoginFacebook and sets them inactive; restoreTimelineCards does
                        // the reverse on logout.
                        TimelineItemSelection sel =  TimelineItemSelection.acquire()
                                .type(TimelineItemSkeleton.Type.TimelineLoginFacebook.ordinal());
                        TimelineItemContentValues.aquire()
                                .putActive(false)
                                .update(getContext().getContentResolver(), sel);

                        // start the facebook sync service
                        getActivity().startService(new Intent(getActivity(), FacebookSyncService.class));

                        // The result can arrive after the view is gone; then the view updates and
                        // the polling are skipped, while the tracking, database update and service
                        // start above still run.
                        if (getView() != null) {
                            vFacebookLoggedIn.setVisibility(View.VISIBLE);
                            btFacebook.setText("Uitloggen");
                            // Queues the first MeChecker run on the view's message queue rather
                            // than running it at once.
                            getView().post(meChecker);
                        }
                    }

                    @Override
                    public void onCancel() { }

                    @Override
                    public void onError(FacebookException exception) {
                        TrackingManager.sendEvent(getActivity(), TrackingManager.EventCategory.AUTHENTICATION,
                                TrackingManager.EventAction.Authentication.FB_LOGIN_ERR, null);
                        // On error the picture, status text, the "facebook_user" preference and
                        // the app's Facebook database are all cleared.
                        profilePictureView.setImageDrawable(null);
                        tvFacebookStatus.setText(R.string.facebook_not_logged_in);
                        PrefUtils.setStringPref("facebook_user", null);
                        LowlandsApp.getFbDB().clearDB();
                    }
                });

                // Requests three read permissions; the outcome comes back through onActivityResult
                // into the callback above.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends", "public_profile", "email"));
            } else {
                // Without a network only a short toast is shown and no login is attempted.
                Toast.makeText(getContext(), R.string.dialog_nointernet, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Logout sets the same views as the logged-out branch of onViewCreated, then
            // reactivates the login card.
            AccountHelper.logout();
            btFacebook.setText("Inloggen met Facebook");
            tvFacebookStatus.setText(R.string.facebook_not_logged_in);
            vFacebookLoggedIn.setVisibility(View.GONE);

            // restore the login facebook timeline card
            restoreTimelineCards(TimelineItemSkeleton.Type.TimelineLoginFacebook);

            TrackingManager.sendEvent(getActivity(), TrackingManager.EventCategory.AUTHENTICATION,
                    TrackingManager.EventAction.Authentication.FB_LOGOUT, null);
        }

    }

    /**
     * Checks for the cached user object; when present it loads the picture from the user's "id"
     * and sets the name, otherwise it reposts itself 500 ms later, so the loop runs until the user
     * appears or onPause removes it.
     */
    private class MeChecker implements Runnable {
        @Override
        public void run() {
            if (app.getFbUser() != null) {
                Debug.print("Me was retrieved from Facebook, setting profile picture.");
                Picasso.with(getActivity()).load(C.Url.GRAPH_URL + app.getFbUser().optString("id") + "/picture?width=200&height=200").into(profilePictureView);
                tvFacebookStatus.setText(getString(R.string.facebook_logged_in, app.getFbUser().optString("name")));
            } else {
                getView().postDelayed(this, 500); // try again
                Debug.print("Me is not yet available. Retrying in 0,5 seconds.");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingManager.sendView(getActivity(), TrackingManager.Page.SETTINGS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling loop, since every MeChecker run that finds no user queues another.
        getView().removeCallbacks(meChecker);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the SDK login result would never reach the callback registered
        // in onLoginFacebookClicked.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets active to true on every timeline row whose type equals the given type's ordinal.
     */
    private void restoreTimelineCards(TimelineItemSkeleton.Type type) {
        TimelineItemSelection sel =  TimelineItemSelection.acquire()
                .type(type.ordinal());
        TimelineItemContentValues.aquire()
                .putActive(true)
                .update(getContext().getContentResolver(), sel);
    }

}
