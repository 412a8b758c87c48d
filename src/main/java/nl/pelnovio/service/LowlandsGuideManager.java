/*
 * Loads a guide of acts, locations and plans, plus news, from a web API, and writes them to the
 * app's content provider. getInitialGuide fetches the full guide and falls back to a bundled JSON
 * asset on failure. updateGuide reads the stored revision and applies the adds, edits and deletes
 * since it, then reschedules the bot's favorite-act alarms. updateNews replaces every timeline
 * news item. Each callback queues operations in a ProviderOperationBuilder and applies them in one
 * execute call; updates and news run that call on the database handler.
 */
package nl.pelnovio.service;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;

import nl.pelnovio.BuildConfig;
import nl.pelnovio.C;
import nl.pelnovio.Database;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.data.ProviderOperationBuilder;
import nl.pelnovio.data.db.BotManager;
import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.ActColumns;
import nl.pelnovio.data.model.ApiRevisionInfo;
import nl.pelnovio.data.model.ApiRevisionInfoColumns;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.LocationColumns;
import nl.pelnovio.data.model.News;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.PlanColumns;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.data.model.TimelineItemColumns;
import nl.pelnovio.data.model.TimelineItemSkeleton;
import nl.pelnovio.model.InitialGuideResponse;
import nl.pelnovio.model.NewsGuideResponse;
import nl.pelnovio.model.UpdateGuideResponse;
import nl.pelnovio.utils.Log;
import nl.pelnovio.utils.Utils;
import nl.fenralix.util.PrefUtils;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Path;

public class LowlandsGuideManager {

    public static final String TAG = LowlandsGuideManager.class.getSimpleName();

    /**
     * Builds a new adapter on every call. It parses with the app's shared Gson and adds an
     * interceptor that attaches a Basic Authorization header to each request.
     * BuildConfig.USE_LIVE_ENDPOINT picks the header value, and the same flag picks the fallback
     * asset below.
     */
    private static Api getApi() {
        OkHttpClient client = new OkHttpClient();
        return new RestAdapter.Builder().setConverter(new GsonConverter(LowlandsApp.getGson()))
                .setEndpoint(C.Url.BASE_URL_GUIDE).setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(client))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) { // add basic authentication
                        request.addHeader("Authorization", BuildConfig.USE_LIVE_ENDPOINT
                                ? "Basic dTU3ODVlNTIzZTdkYTg6ODY1MTViNTMwZWI3YzY1OTc5MjY1NmE0NDVmOTM1ODE="
                                : "Basic dTU3NmJjNGMxNDdhM2U6YWVkNDVkMDE3Mjg4ZTVjODI3NTBiYTgxYzhlNDhmYWE=");
                    }
                }).build().create(Api.class);
    }

    /* Launch a read from web on a thread */
    public static void getInitialGuide(Context context) {
        Log.i(TAG, "fetch initial guide");
        // Returns at once; the result arrives through InitialGuideCallback.
        getApi().getInitialGuide(new InitialGuideCallback(context));
    }

    /* Launch a read from web on a thread */
    public static void updateGuide(Context context) {
        // The revision is kept in the row with id 0L. If that row is missing, nothing is
        // requested, so updates depend on a revision that was written earlier.
        ApiRevisionInfo apiRevisionInfo = ApiRevisionInfo.getById(context.getContentResolver(), 0L);
        if (apiRevisionInfo != null) {
            final int currentRevision = apiRevisionInfo.revision;
            Log.i(TAG, "fetch update for guide with revision " + currentRevision);
            // The revision sent in the path is also handed to the callback, so it can tell whether
            // the response moves the stored revision forward.
            getApi().updateGuide(currentRevision, new UpdateGuideCallback(context, currentRevision));
        }
    }

    public static void updateNews(ContentResolver contentResolver) {
        Log.i(TAG, "fetch update for news");
        getApi().updateNews(new NewsCallback(contentResolver));
    }

    /**
     * The paths fix the guide to one edition. The revision endpoint answers with added, modified
     * and deleted groups relative to the given number.
     */
    interface Api {
        @GET("/guide/lowlands-2016")
        void getInitialGuide(Callback<InitialGuideResponse> callback);

        @GET("/guide/lowlands-2016/{revision}")
        void updateGuide(@Path("revision") int revision, Callback<UpdateGuideResponse> callback);

        @GET("/guide/news/lowlands-2016")
        void updateNews(Callback<NewsGuideResponse> callback);
    }

    /**
     * Keeps the Context to read the fallback asset and the resolver to write the guide.
     */
    private static class InitialGuideCallback implements Callback<InitialGuideResponse> {

        private Context mContext;
        private ContentResolver mContentResolver;

        public InitialGuideCallback(Context context) {
            this.mContext = context;
            this.mContentResolver = context.getContentResolver();
        }

        @Override
        public void success(InitialGuideResponse initialGuideResponse, Response response) {
            Log.i(TAG, "fetch initial guide success");
            persist(initialGuideResponse);
        }

        /**
         * On any network or parse failure, the guide bundled in assets is persisted instead, read
         * from prod/ or dev/ according to the endpoint flag. This lets a run without network still
         * get guide data.
         */
        @Override
        public void failure(RetrofitError error) {
            Log.i(TAG, "fetch initial guide failure, insert guide.json as backup");
            persist(LowlandsApp.getGson().fromJson(Utils.loadJSONFromAssetAsString(mContext,
                            BuildConfig.USE_LIVE_ENDPOINT ? "prod/guide.json" : "dev/guide.json"),
                    InitialGuideResponse.class));
        }

        /**
         * Accepts null, so a fallback that parses to null writes nothing and leaves the loaded
         * flag unset. Acts, locations, plans and the revision info are queued in that order, each
         * null array is skipped, and everything goes through one execute call.
         */
        private void persist(@Nullable InitialGuideResponse initialGuideResponse) {
            if (initialGuideResponse != null) {
                ProviderOperationBuilder builder = new ProviderOperationBuilder();

                if (initialGuideResponse.getActs() != null) {
                    Log.i(TAG, "persist initial guide: acts added :" + initialGuideResponse.getActs().length);
                    for (Act act : initialGuideResponse.getActs()) {
                        builder.add(act);
                    }
                }
                if (initialGuideResponse.getLocations() != null) {
                    Log.i(TAG, "persist initial guide: locations added :" + initialGuideResponse.getLocations().length);
                    for (Location location : initialGuideResponse.getLocations()) {
                        builder.add(location);
                    }
                }
                if (initialGuideResponse.getPlans() != null) {
                    Log.i(TAG, "persist initial guide: plans added :" + initialGuideResponse.getPlans().length);
                    for (Plan plan : initialGuideResponse.getPlans()) {
                        // Start and end epochs and the end timestamp are derived before queueing,
                        // so the stored rows carry them. Plans in updates go through the same
                        // three calls.
                        plan.calculateStartEpoch();
                        plan.calculateEndEpoch();
                        plan.calculateEndTimestamp();
                        builder.add(plan);
                    }
                }
                if (initialGuideResponse.getApiRevisionInfo() != null) {
                    int revision = initialGuideResponse.getApiRevisionInfo().revision;
                    builder.add(initialGuideResponse.getApiRevisionInfo());
                    Log.i(TAG, "persist initial guide: new revision: " + revision);
                }
                // The loaded flag is set only after execute returns. If execute throws, the
                // exception is printed and the flag stays unset, so the initial load is not marked
                // done.
                try {
                    builder.execute(mContentResolver);
                    PrefUtils.setBooleanPref("initial_guide_loaded_2016", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the news in the timeline. On failure it only logs, so the existing rows are left as
     * they were.
     */
    private static class NewsCallback implements Callback<NewsGuideResponse> {

        private ContentResolver mContentResolver;

        public NewsCallback(ContentResolver contentResolver) {
            this.mContentResolver = contentResolver;
        }

        @Override
        public void success(NewsGuideResponse newsGuideResponse, Response response) {
            Log.i(TAG, "fetch news update success");
            persist(newsGuideResponse);
        }

        @Override
        public void failure(RetrofitError error) {
            Log.i(TAG, "fetch news update failure");
        }

        private void persist(NewsGuideResponse newsGuideResponse) {
            if (newsGuideResponse != null) {
                final ProviderOperationBuilder builder = new ProviderOperationBuilder();
                // Every timeline item whose type column equals the TimelineNews ordinal is deleted
                // first, so the inserts below replace the old news instead of adding to it.
                // Because this is the first queued operation, it runs even when the response has
                // no news array.
                builder.add(ContentProviderOperation.newDelete(TimelineItemColumns.CONTENT_URI)
                        .withSelection("type=?", new String[]{"" + TimelineItemSkeleton.Type.TimelineNews.ordinal()})
                        .build());
                if (newsGuideResponse.getNews() != null) {
                    Log.i(TAG, "persist news: news added :" + newsGuideResponse.getNews().length);
                    for (News news : newsGuideResponse.getNews()) {
                        // Each news item is stored. A timeline row is added only when its type is
                        // non-empty and not "breaking" in any letter case: a type of "Breaking"
                        // gets no timeline row, while "festival" gets one.
                        builder.add(news);
                        // batch insert timeline news
                        if (!TextUtils.isEmpty(news.type) && !news.type.equalsIgnoreCase("breaking")) {
                            builder.add(ContentProviderOperation.newInsert(TimelineItemColumns.CONTENT_URI)
                                    .withValues(TimelineItem.toContentValues(news))
                                    .build());
                        }
                    }
                }
                // following can be async
                LowlandsDbProvider.getDbHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs later on the database handler, so persist returns before the news
                        // is written. A failing batch is only printed.
                        try {
                            builder.execute(mContentResolver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds the revision that was requested, which is compared with the response's revision before
     * the stored one is bumped.
     */
    private static class UpdateGuideCallback implements Callback<UpdateGuideResponse> {

        private Context mContext;
        private int mCurrentRevision;

        public UpdateGuideCallback(Context context, int currentRevision) {
            this.mContext = context;
            this.mCurrentRevision = currentRevision;
        }

        @Override
        public void success(UpdateGuideResponse updateGuideResponse, Response response) {
            Log.i(TAG, "fetch guide success");
            persist(updateGuideResponse);
        }

        @Override
        public void failure(RetrofitError error) {
            Log.i(TAG, "fetch guide failure");
        }

        /**
         * For acts, plans and locations, the added, modified and deleted arrays are each queued
         * when non-null. Adds and edits are queued as the model objects, and deletes remove rows
         * whose reference matches.
         */
        private void persist(UpdateGuideResponse updateGuideResponse) {
            if (updateGuideResponse != null) {
                Log.i(TAG, "persist update guide: new revision :" + updateGuideResponse.getApiRevisionInfo().revision);
                final ProviderOperationBuilder builder = new ProviderOperationBuilder();
                if (updateGuideResponse.getAct() != null) {
                    if (updateGuideResponse.getAct().getAdded() != null) {
                        Log.i(TAG, "persist update guide: acts added :" + updateGuideResponse.getAct().getAdded().length);
                        for (Act act : updateGuideResponse.getAct().getAdded()) {
                            builder.add(act);
                        }
                    }
                    if (updateGuideResponse.getAct().getModified() != null) {
                        Log.i(TAG, "persist update guide: acts modified :" + updateGuideResponse.getAct().getModified().length);
                        for (Act act : updateGuideResponse.getAct().getModified()) {
                            builder.add(act);
                        }
                    }
                    if (updateGuideResponse.getAct().getDeleted() != null) {
                        Log.i(TAG, "persist update guide: acts deleted :" + updateGuideResponse.getAct().getDeleted().length);
                        for (Act act : updateGuideResponse.getAct().getDeleted()) { // delete the act
                            // Only the reference field of a deleted act is used; it selects the
                            // rows to remove.
                            builder.add(ContentProviderOperation.newDelete(ActColumns
                                    .CONTENT_URI).withSelection("reference=?", new String[]{act.reference}).build());
                        }
                    }
                }
                if (updateGuideResponse.getPlan() != null) {
                    if (updateGuideResponse.getPlan().getAdded() != null) {
                        Log.i(TAG, "persist update guide: plans added :" + updateGuideResponse.getPlan().getAdded().length);
                        for (Plan plan : updateGuideResponse.getPlan().getAdded()) {
                            plan.calculateStartEpoch();
                            plan.calculateEndEpoch();
                            plan.calculateEndTimestamp();
                            builder.add(plan);
                        }
                    }
                    if (updateGuideResponse.getPlan().getModified() != null) {
                        Log.i(TAG, "persist update guide: plans modified :" + updateGuideResponse.getPlan().getModified().length);
                        for (Plan plan : updateGuideResponse.getPlan().getModified()) {
                            // Modified plans get a column list that leaves out FAVORITE, so saving
                            // them keeps the user's favorite mark on the existing row. Added plans
                            // keep their default columns.
                            plan.setSaveColumns(PlanColumns.getColumnsExcluding(PlanColumns.FAVORITE));
                            plan.calculateStartEpoch();
                            plan.calculateEndEpoch();
                            plan.calculateEndTimestamp();
                            builder.add(plan);
                        }
                    }
                    if (updateGuideResponse.getPlan().getDeleted() != null) {
                        Log.i(TAG, "persist update guide: plans deleted :" + updateGuideResponse.getPlan().getDeleted().length);
                        // Deleted plans are matched by reference alone, the same as acts and
                        // locations.
                        for (Plan plan : updateGuideResponse.getPlan().getDeleted()) {// delete the plan
                            builder.add(ContentProviderOperation.newDelete(PlanColumns.CONTENT_URI)
                                    .withSelection("reference=?", new String[]{plan.reference}).build());
                        }
                    }
                }
                if (updateGuideResponse.getLocation() != null) {
                    if (updateGuideResponse.getLocation().getAdded() != null) {
                        Log.i(TAG, "persist update guide: locations added :" + updateGuideResponse.getLocation().getAdded().length);
                        for (Location location : updateGuideResponse.getLocation().getAdded()) {
                            builder.add(location);
                        }
                    }
                    if (updateGuideResponse.getLocation().getModified() != null) {
                        Log.i(TAG, "persist update guide: locations modified :" + updateGuideResponse.getLocation().getModified().length);
                        for (Location location : updateGuideResponse.getLocation().getModified()) {
                            builder.add(location);
                        }
                    }
                    if (updateGuideResponse.getLocation().getDeleted() != null) {
                        Log.i(TAG, "persist update guide: locations deleted :" + updateGuideResponse.getLocation().getDeleted().length);
                        for (Location location : updateGuideResponse.getLocation().getDeleted()) {
                            // delete the location
                            builder.add(ContentProviderOperation.newDelete(LocationColumns.CONTENT_URI)
                                    .withSelection("reference=?", new String[]{location.reference})
                                    .build());
                        }
                    }
                }
                // last but not least, update the revision number
                int newRevision = updateGuideResponse.getApiRevisionInfo().revision;
                // The revision row (id 0) is written only when the response's revision is higher.
                // For example, current 12 and response 15 queue an insert with revision 15, while
                // a response of 12 queues none.
                if (mCurrentRevision < newRevision) {
                    builder.add(ContentProviderOperation.newInsert(ApiRevisionInfoColumns.CONTENT_URI)
                            .withValue(ApiRevisionInfoColumns.ID, 0L)
                            .withValue(ApiRevisionInfoColumns.REVISION, newRevision)
                            .build());
                }
                // following can be async
                LowlandsDbProvider.getDbHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The batch runs on the database handler after persist has returned. An
                        // exception is printed and does not stop the rescheduling below.
                        try {
                            builder.execute(mContext.getContentResolver());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the batch, even if it threw. It reads the favorite acts as
                        // they now stand and reschedules the bot's alarms for them.
                        BotManager.getInstance().rescheduleFavoriteActs(Database.getFavoriteActsList(mContext));
                    }
                });
            }
        }
    }
}
