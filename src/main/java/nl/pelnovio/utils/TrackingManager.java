/*
 * Sends Google Analytics screen views and events through the Tracker that LowlandsApp supplies,
 * and holds the string constants that callers pass as categories, actions and screen names.
 * sendView and sendEvent both print the hit through Debug and lowercase its text. Both drop the
 * hit without error when the context is null or no tracker is returned. convertToTag is a separate
 * helper that turns a display name into a lowercase tag.
 */
package nl.pelnovio.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import nl.pelnovio.LowlandsApp;

public class TrackingManager {

    /**
     * Values for the category argument of sendEvent; the matching action strings live in the
     * groups of the same name in EventAction.
     */
    public static class EventCategory {
        public static final String BOT  = "bot";
        public static final String SOCIAL = "social";
        public static final String AUTHENTICATION = "authentication";
        public static final String FAVOURITE = "favourites";
    }

    public static class EventAction {
        public static class Social {
            public static final String SHARE = "share article success";
        }

        public static class Favourite {
            public static final String ADD_ARTIST = "favourite artist";
            public static final String REMOVE_ARTIST = "unfavourite artist";
        }

        public static class Authentication {
            public static final String FB_LOGIN_OK = "login facebook success";
            public static final String FB_LOGIN_ERR = "login facebook failed";
            public static final String FB_LOGOUT = "logout facebook";
        }

        public static class Bot {
            public static final String MSG_ACTION = "message action";
            public static final String USER_MSG = "user message";
            public static final String BOT_MSG = "bot message";
        }
    }

    /**
     * Screen names for sendView. Entries containing %s are patterns whose placeholder the caller
     * must fill, for example ARTIST with a tag to give artist/foo, because sendView sends the
     * string unchanged apart from lowercasing.
     */
    public static class Page {
        public static final String TIMELINE = "timeline";
        public static final String TIMELINE_ARTICLE = "timeline/%s";
        public static final String TIMELINE_BREAKING_ARTICLE = "timeline/breaking/%s";
        public static final String BLOCKSCHEDULE = "blockschedule";
        public static final String STAGES = "stages/%s";
        public static final String PROGRAM_AZ = "program/a-z";
        public static final String PROGRAM_GENRES = "program/genres";
        public static final String PROGRAM_FAVOURITES = "program/favourites";
        public static final String ARTIST = "artist/%s";
        public static final String MAP = "lowlandsmap";
        public static final String MAP_STAGE = "lowlandsmap/%s";
        public static final String MENU = "menu";
        public static final String SETTINGS = "settings";
        public static final String BOT = "bot";
    }

    /**
     * The page is lowercased and set as the tracker's screen name before an app-view hit is built,
     * so the hit is reported under that screen; the name stays set on the tracker for its later
     * hits as well.
     */
    public static void sendView(Context context, @NonNull String page) {
        if (context != null) {
            Debug.print("GUA - LOG " + page);
            Tracker tracker = LowlandsApp.getTracker(context.getApplicationContext());
            // A null tracker means nothing is sent, though the debug line above has already been
            // printed.
            if (tracker != null) {
                tracker.setScreenName(page.toLowerCase());
                tracker.send(new HitBuilders.AppViewBuilder().build());
            }
        }
    }

    /**
     * Does nothing when the context or the tracker is null. Category, action and label are
     * lowercased, and a null label is left off the hit.
     */
    public static void sendEvent(Context context, @NonNull final String category, @NonNull final String action, @Nullable final String label) {
        if (context != null) {
            Debug.print("GUA - LOG EVENT c: [" + category + "], a: [" + action + "], l: [" + label + "]");
            Tracker tracker = LowlandsApp.getTracker(context.getApplicationContext());
            if (tracker != null) {
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory(category.toLowerCase()).setAction(action.toLowerCase());
                if (label != null) {
                    builder.setLabel(label.toLowerCase());
                }
                tracker.send(builder.build());
            }
        }
    }

    /**
     * Returns the name lowercased, or an empty string for null or empty input; for example "Main
     * Stage" becomes "main stage", with the space kept.
     */
    public static String convertToTag(String name) {
        return name != null && name.length() != 0 ? name.toLowerCase() : "";
    }
}
