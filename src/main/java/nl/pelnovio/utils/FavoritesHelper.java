/*
 * Keeps favourite acts in step between the local database, the signed wannago endpoint and bot
 * reminders. setFavorite records the local flag first, pushes the full favourite list when logged
 * in, adds a timeline entry per act and schedules or unschedules the act's bot reminder.
 * putFavorites and getMyFavorites each build a fresh Retrofit adapter whose interceptor signs the
 * request with an HMAC header from one nonce per call and the current second. getMyFavorites
 * replaces local favourites with the server's on the database handler thread, rearms reminders for
 * the new list and then pushes the result back with putFavorites.
 */
package nl.pelnovio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.support.annotation.WorkerThread;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import nl.pelnovio.C;
import nl.pelnovio.Database;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.data.db.BotManager;
import nl.pelnovio.data.db.DatabaseHelper;
import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.Image;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.PlanColumns;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.data.model.TimelineItemColumns;
import nl.pelnovio.data.model.TimelineItemSkeleton;
import nl.pelnovio.model.FavoritesResponse;
import nl.pelnovio.service.LowlandsService;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class FavoritesHelper {


	/**
	 * Set facebook favourite from act.
	 *
	 * @param act      Act related to favourite
	 * @param plan  Plan of Act related to favourite
	 * @param isChecked true for add favourite false remove favourite
	 */

	public static void setFavorite(Context ctx, ContentResolver contentResolver, Act act, final Plan plan, boolean isChecked, final Runnable successRunnable) {
		if (act != null) {
			TrackingManager.sendEvent(ctx, TrackingManager.EventCategory.FAVOURITE, isChecked ? TrackingManager.EventAction.Favourite.ADD_ARTIST : TrackingManager.EventAction.Favourite.REMOVE_ARTIST, TrackingManager.convertToTag(act.label));
		}
		// The local flag is written before the network call, so putFavorites reads the updated
		// favourite list from the database.
		Database.setPlanFavorite(ctx, plan.reference, isChecked);
		if (AccountHelper.isLoggedIn())
			putFavorites(ctx, new Callback<FavoritesResponse>() {
				@Override
				public void success(FavoritesResponse favoritesResponse, Response response) {
					if (favoritesResponse != null) {
						Debug.print("PUT favorites: " + response.toString());
						LowlandsApp.getFbDB().updateFriendFavoritesFromPut(favoritesResponse.getObjects());
						// Runs the caller's runnable through a Handler bound to the callback
						// thread's looper, and only when the server returned a body.
						if (successRunnable != null)
							new Handler().post(successRunnable);
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		// Reminders and timeline entries need a known start; a zero startEpoch, like an uncheck,
		// goes to unscheduleFavoriteAct.
		if (isChecked && plan.startEpoch != 0L) {
			// The type is matched by its enum ordinal as text, so this path adds no second
			// favourite entry for an act reference already present, even after repeated toggles.
			int count = DatabaseHelper.count(contentResolver, TimelineItemColumns.CONTENT_URI, "type=? AND reference=?", new String[]{TimelineItemSkeleton.Type.TimelineFavorite.ordinal() + "", act.reference});
			if (count == 0) {
				TimelineItem item = new TimelineItem();
				item.title = act.label;
				item.type = TimelineItemSkeleton.Type.TimelineFavorite.ordinal();
				item.timestampStart = TimeUnit.SECONDS.toMillis(plan.startEpoch);
				item.timestampEnd = TimeUnit.SECONDS.toMillis(plan.endEpoch);
				// Show 1 hour early
				item.timestampVisible = TimeUnit.SECONDS.toMillis(plan.startEpoch - TimeUnit.HOURS.toSeconds(1));
				Image image = act.getImage();
				if (image != null)
					item.image = image.url;
				item.artistName = act.label;
				item.reference = act.reference;
				item.location = plan.location;
				item.save(contentResolver);
			}
			BotManager.getInstance().scheduleFavoriteAct(act, plan);
		} else {
			BotManager.getInstance().unscheduleFavoriteAct(plan);
		}
	}

	public static void putFavorites(Context ctx, Callback<FavoritesResponse> callback) {
		Debug.print("Putting favorites.");

		final FavoritesResponse body = new FavoritesResponse();
		// The PUT body carries the friends list plus one entry per favourite act, identified by
		// the plan's social reference.
		body.setFriends(LowlandsApp.getFbDB().getFriendsForFBSync());

		ArrayList<FavoritesResponse.Friend> favorites = new ArrayList<FavoritesResponse.Friend>();
		Cursor cursor = Database.getFavoriteActs(ctx);
		if (cursor.moveToFirst()) {
			do {
				FavoritesResponse.Friend favorite = new FavoritesResponse.Friend();
				favorite.setFriends(null);
				favorite.setId(cursor.getLong(cursor.getColumnIndex(PlanColumns.SOCIAL_REFERENCE)));
				favorites.add(favorite);
			} while (cursor.moveToNext());
		}
		cursor.close();
		body.setObjects(favorites);
		// One nonce per call; the interceptor reuses it in both the header and the signature.
		final String uuid = UUID.randomUUID().toString().toUpperCase();
		Debug.print("hash uuid " + uuid);

		OkHttpClient client = new OkHttpClient();

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(C.Url.BASE_URL)
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setClient(new OkClient(client))
				.setRequestInterceptor(new RequestInterceptor() {
					@Override
					public void intercept(RequestFacade request) {
						if (AccessToken.getCurrentAccessToken() != null) {
							// Sign with the same timestamp that is sent in the header
							long timestamp = System.currentTimeMillis() / 1000;
							// The signature covers the Gson JSON of body, so body must not change
							// between building it and sending it.
							request.addHeader("Authorization", "HMACDigest consumer_key=" + AccessToken.getCurrentAccessToken().getUserId() +
									", timestamp=" + timestamp +
									", nonce=" + uuid +
									", signature=" + FacebookHelper.getHash("PUT", "/app/api/v1/wannago/", timestamp, uuid, new Gson().toJson(body))
							);
						}
					}
				})
				.build();

		LowlandsService service = restAdapter.create(LowlandsService.class);
		// A null callback is replaced by a default that merges returned friend favourites and logs
		// failures.
		service.putFacebookFavorites(body, callback == null ? new Callback<FavoritesResponse>() {
			@Override
			public void success(FavoritesResponse favoritesResponse, Response response) {
				if (favoritesResponse != null) {
					Debug.print("PUT favorites: " + favoritesResponse.toString());
					LowlandsApp.getFbDB().updateFriendFavoritesFromPut(favoritesResponse.getObjects());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Debug.print("Error PUT favorites: " + error.toString());
			}
		} : callback);

	}

	public static void getMyFavorites(final Context context) {
		Debug.print("Getting favorites.");

		final String uuid = UUID.randomUUID().toString().toUpperCase();
		Debug.print("hash uuid " + uuid);

		OkHttpClient client = new OkHttpClient();

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(C.Url.BASE_URL)
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setClient(new OkClient(client))
				.setRequestInterceptor(new RequestInterceptor() {
					@Override
					public void intercept(RequestFacade request) {
						if (AccessToken.getCurrentAccessToken() != null) {
							// Sign with the same timestamp that is sent in the header
							long timestamp = System.currentTimeMillis() / 1000;
							request.addHeader("Authorization", "HMACDigest consumer_key=" + AccessToken.getCurrentAccessToken().getUserId() +
									", timestamp=" + timestamp +
									", nonce=" + uuid +
									", signature=" + FacebookHelper.getHash("GET", "/app/api/v1/wannago/", timestamp, uuid, null)
							);
						}
						// Content-Type is added even when no token is present; without a token the
						// request goes out unsigned.
						request.addHeader("Content-Type", "application/json");
					}
				})
				.build();

		LowlandsService service = restAdapter.create(LowlandsService.class);
		service.getFacebookFavorites(new Callback<FavoritesResponse>() {
			@Override
			public void success(final FavoritesResponse favoritesResponse, Response response) {
				if (favoritesResponse != null) {
					Debug.print("LowlandsService", "getFacebookFavorites response: " + favoritesResponse.toString());
					// Database work is moved off the callback thread onto the database provider's
					// handler.
					LowlandsDbProvider.getDbHandler().post(new Runnable() {
						@Override
						@WorkerThread
						public void run() {
							// Cancel all scheduled alarms
							AlarmUtils.cancelScheduledActBotAlarms(context, Database.getFavoriteActsList(context));

							// The old favourites were read for cancelling before this update, so
							// alarms of acts the server no longer lists are cleared; rescheduling
							// then reads the updated list.
							Database.updateFavorites(context, favoritesResponse.getObjects());
							BotManager.getInstance().rescheduleFavoriteActs(Database.getFavoriteActsList(context));
							// Passing null selects the default callback of putFavorites, which
							// stores the friend favourites the server returns.
							putFavorites(context, null);
						}
					});
				}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});

	}

}
