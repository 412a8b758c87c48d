package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.pelnovio.activity.DetailActivity;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;
import nl.fenralix.util.BaseUtils;

@Table(version = 2)
public abstract class BotMessageSkeleton extends AbstractSkeleton implements Serializable {

    public static final String SENDER_BOT = "bot";
    public static final String SENDER_USER = "user";

    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_FAV_ACT = "fav_act";
    public static final String TYPE_BATTERY_LOW = "battery_low";

    @Retention(RetentionPolicy.SOURCE)
    @interface Sender {
    }
    @Retention(RetentionPolicy.SOURCE)
    @interface MessageType {
    }

    // region GsonFields

    /**
     * The id of this {@link BotMessage}.
     */
    @Column(flags = 5)
    public String id;

    /**
     * The body text of this {@link BotMessage}.
     */
    @Column
    public String body;

    /**
     * The {@link Date} this {@link BotMessage} was sent.
     */
    /*
     * Not a column itself; its time is copied to scheduledDate in onBeforeSave.
     */
    public Date date;

    /**
     * Milliseconds since the epoch, copied from date in onBeforeSave. It stays 0 when date was
     * never set and nothing else assigned it.
     */
    @Column
    public long scheduledDate;

    /**
     * The sender of this {@link BotMessage}, either {@link #SENDER_BOT} or {@link #SENDER_USER}.
     */
    @Column
    public String sender;

    /**
     * The type of this {@link BotMessage}.
     */
    @Column
    public
    @MessageType
    String type;

    /**
     * The ID of an associated image.
     */
    @Column
    public String image;

    /**
     * The name of the action that can or should be carried out after this {@link BotMessage} is
     * shown. Can be "act/&lt;reference&gt;", "map", "timetable", "timeline", "mobiledisco" or
     * "settings".
     */
    @Column
    public String action;

    @Column(flags = 4)
    public boolean initialMessage;

    /**
     * This {@link BotMessage#reference} is the reference that can be used to retrieve the
     * referenced object used by this {@link BotMessage}.
     */
    public String reference;

    /**
     * A {@link BotMessage} can contain suggested responses, which are {@link BotMessage}s.
     */
    public List<BotMessage> responses;

    // endregion

    // region DatabaseCalls

    public boolean isBotMessage() {
        // The constant comes first, so a null sender gives false instead of an exception.
        return SENDER_BOT.equals(sender);
    }

    /**
     * A null date leaves the previous scheduledDate untouched.
     */
    @Override
    public void onBeforeSave(ContentResolver contentResolver) {
        super.onBeforeSave(contentResolver);
        if (date != null) {
            scheduledDate = date.getTime();
        }
    }

    /**
     * Groups messages per calendar day by joining the year and the unpadded day of year as text.
     * Day 7 gives the year's digits followed by 7, and day 45 the year's digits followed by 45.
     * Uses the device's default time zone and returns 0 if parsing fails.
     */
    public long getScheduledHeaderIndex() {
        long headerIndex = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(scheduledDate);
            headerIndex = Long.parseLong("" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.DAY_OF_YEAR));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return headerIndex;
    }

    public boolean hasReference() {
        return !TextUtils.isEmpty(reference);
    }

    /**
     * Maps action to an Action, or returns null when action is empty or not recognised. For
     * "act/..." the last path segment becomes the reference, so "act/x/42" gives 42.
     */
    public Action getAction() {
        if (!TextUtils.isEmpty(action)) {
            if (action.startsWith("act/")) {
                // The reference is stored on the single shared act constant. getActionIntent
                // therefore reads the value set by the most recent getAction call.
                Action result = Action.act;
                String[] actions = action.split("/");
                if (!BaseUtils.isEmptyArray(actions))
                    result.setReference(actions[actions.length - 1]);
                return result;
            } else if (action.equals("map")) {
                return Action.map;
            } else if (action.equals("timetable")) {
                return Action.timetable;
            } else if (action.equals("timeline")) {
                return Action.timeline;
            } else if (action.equals("mobiledisco")) {
                return Action.mobiledisco;
            } else if (action.equals("settings")) {
                return Action.settings;
            }
        }

        return null;
    }

    public enum Action {
        act,
        map,
        timetable,
        timeline,
        mobiledisco,
        settings,
        ;

        private String reference;

        public void setReference(String reference) {
            this.reference = reference;
        }

        private String getReference() {
            return reference;
        }

        /**
         * Returns null for timetable and timeline, which have no case here.
         */
        public Intent getActionIntent(Context context) {
            Intent intent = null;
            switch (this) {
                case map:
                    intent = DetailActivity.getIntent(context, 1, null);
                    break;
                case mobiledisco:
                    intent = DetailActivity.getIntent(context, 3, null);
                    break;
                case act:
                    intent = DetailActivity.getIntent(context, 9, getReference());
                    break;
                case settings:
                    intent = DetailActivity.getIntent(context, 4, null);
                    break;
            }

            return intent;
        }
    }

    // endregion

    // region helpers

    public static class Builder {

        private BotMessage message;
        private BotMessage parentMessage;

        public Builder() {
        }

        /**
         * With a parent, addResponse attaches responses to the parent instead of to the message
         * from newMessage.
         */
        public Builder(BotMessage parentMessage) {
            this.parentMessage = parentMessage;
        }

        /**
         * Replaces any message started earlier on this builder.
         */
        public Builder newMessage(String id, String body, @Sender String sender) {
            message = new BotMessage();
            message.id = id;
            message.body = body;
            message.sender = sender;
            return this;
        }

        /**
         * The response builder is built at this point, so null is added if newMessage was never
         * called on it. Nothing is added when this builder has neither a parent nor a message.
         */
        public Builder addResponse(Builder rspBuilder) {
            if (parentMessage != null) {
                if (parentMessage.responses == null) {
                    parentMessage.responses = new ArrayList<>();
                }
                parentMessage.responses.add(rspBuilder.build());
            } else if (message != null) {
                if (message.responses == null) {
                    message.responses = new ArrayList<>();
                }
                message.responses.add(rspBuilder.build());
            }
            return this;
        }

        /**
         * Null until newMessage has been called.
         */
        public BotMessage build() {
            return message;
        }
    }

    // endregion
}
