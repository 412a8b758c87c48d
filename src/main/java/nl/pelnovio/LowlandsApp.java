package nl.pelnovio;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import nl.fenralix.datalayerlib.DataLayerLib;
import nl.fenralix.util.PrefUtils;
import nl.pelnovio.data.FriendsStore;
import nl.pelnovio.data.db.BotManager;
import nl.pelnovio.data.db.helpers.GsonHelper;
import nl.pelnovio.data.gson.DateTypeAdapter;

import timber.log.Timber;

public class LowlandsApp extends Application {

    /**
     * The model adapters map the guide keys (ref, img, links, dimensions); bot dates go through
     * DateTypeAdapter. No naming policy, so other objects keep their field names as keys.
     */
    private static final Gson sGson = GsonHelper.createGsonBuilder()
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .create();

    private static Context sContext;
    private static FriendsStore sFbDB;
    private static Tracker sTracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Release build. Set here because the content provider is created before onCreate.
        DataLayerLib.setDebug(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;

        PrefUtils.init(this);
        Timber.plant(new Timber.DebugTree());
        // Creates the Picasso singleton, so Picasso.with(null) finds it.
        Picasso.with(this);
        BotManager.init(this);
        sFbDB = new FriendsStore(this);
    }

    public static Gson getGson() {
        return sGson;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static FriendsStore getFbDB() {
        return sFbDB;
    }

    public static synchronized Tracker getTracker(Context context) {
        if (sTracker == null) {
            sTracker = new Tracker();
        }
        return sTracker;
    }

    /**
     * The Facebook profile stored by FacebookSyncService, or null while there is none.
     */
    public JSONObject getFbUser() {
        String user = PrefUtils.getStringPref("facebook_user", null);
        if (user == null) {
            return null;
        }
        try {
            return new JSONObject(user);
        } catch (JSONException e) {
            return null;
        }
    }
}
