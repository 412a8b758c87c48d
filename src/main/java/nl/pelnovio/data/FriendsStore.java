package nl.pelnovio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import nl.pelnovio.model.FacebookFriend;
import nl.pelnovio.model.FavoritesResponse;

/**
 * The user's Facebook friends and which of them go to which performance (social reference). Kept
 * in a small database of its own, apart from the guide provider.
 */
public class FriendsStore extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "facebook_friends.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FRIEND = "friend";
    private static final String TABLE_FRIEND_GOING = "friend_going";

    public FriendsStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FRIEND + " (id TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_FRIEND_GOING + " (social_reference INTEGER NOT NULL, friend_id TEXT NOT NULL,"
                + " PRIMARY KEY (social_reference, friend_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the friends with the Graph me/friends "data" array of {id, name}.
     */
    public void updateFriends(JSONArray friends) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_FRIEND, null, null);
            for (int i = 0; i < friends.length(); i++) {
                JSONObject friend = friends.optJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", friend.optString("id"));
                values.put("name", friend.optString("name"));
                db.insertWithOnConflict(TABLE_FRIEND, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For each act in the wannago answer, replaces the friends who go to it. A null list means
     * none.
     */
    public void updateFriendFavoritesFromPut(List<FavoritesResponse.Friend> objects) {
        if (objects == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (FavoritesResponse.Friend object : objects) {
                String socialReference = String.valueOf(object.getId());
                db.delete(TABLE_FRIEND_GOING, "social_reference=?", new String[]{socialReference});
                if (object.getFriends() != null) {
                    for (String friendId : object.getFriends()) {
                        ContentValues values = new ContentValues();
                        values.put("social_reference", object.getId());
                        values.put("friend_id", friendId);
                        db.insertWithOnConflict(TABLE_FRIEND_GOING, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The known friends who go to the performance, by name.
     */
    public ArrayList<FacebookFriend> getFriendsList(int socialReference) {
        ArrayList<FacebookFriend> friends = new ArrayList<FacebookFriend>();
        Cursor c = getReadableDatabase().rawQuery("SELECT f.id, f.name FROM " + TABLE_FRIEND + " f JOIN " + TABLE_FRIEND_GOING
                + " g ON g.friend_id = f.id WHERE g.social_reference = ? ORDER BY f.name", new String[]{String.valueOf(socialReference)});
        try {
            while (c.moveToNext()) {
                friends.add(new FacebookFriend(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return friends;
    }

    public int getFriendCount(int socialReference) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_FRIEND + " f JOIN " + TABLE_FRIEND_GOING
                + " g ON g.friend_id = f.id WHERE g.social_reference = ?", new String[]{String.valueOf(socialReference)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * The Facebook ids of all friends, as sent with the favourites.
     */
    public ArrayList<String> getFriendsForFBSync() {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor c = getReadableDatabase().query(TABLE_FRIEND, new String[]{"id"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    public void clearDB() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_FRIEND_GOING, null, null);
            db.delete(TABLE_FRIEND, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
