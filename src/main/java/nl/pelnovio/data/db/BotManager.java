/*
 * Keeps the chat bot's stored messages and the conversation window that shows them in step.
 * Message trees are loaded from JSON assets or built in code for favourite acts and low battery.
 * persistBotMessage turns each tree into queued provider operations: a message row,
 * parent-to-child reference rows, and either a conversation row (scheduled time passed) or an
 * alarm (time still ahead). Most work is posted to the database handler thread.
 * putMessageInConversation adds one conversation row and then calls scheduleBotResponse, which
 * after a delay adds the bot replies to that message, so a chain of replies unfolds step by step.
 * init must be called before getInstance.
 */
package nl.pelnovio.data.db;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.pelnovio.BuildConfig;
import nl.pelnovio.C;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.R;
import nl.pelnovio.data.ProviderOperationBuilder;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.BotConversation;
import nl.pelnovio.data.model.BotConversationColumns;
import nl.pelnovio.data.model.BotConversationContentValues;
import nl.pelnovio.data.model.BotConversationSelection;
import nl.pelnovio.data.model.BotMessage;
import nl.pelnovio.data.model.BotMessageColumns;
import nl.pelnovio.data.model.BotMessageSelection;
import nl.pelnovio.data.model.BotMessageSkeleton;
import nl.pelnovio.data.model.Image;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.RefBotMessage;
import nl.pelnovio.prefs.Preferences;
import nl.pelnovio.utils.AlarmUtils;
import nl.pelnovio.utils.NotificationHelper;
import nl.pelnovio.utils.TrackingManager;
import nl.pelnovio.utils.Utils;
import nl.fenralix.util.BaseUtils;

import timber.log.Timber;

public class BotManager {
    public static final String TAG = BotManager.class.getSimpleName();

    /**
     * Delay in milliseconds (2 s) before the bot replies to a message are added; also the delay
     * before the first-message notification.
     */
    private static final long BOT_RESPONSE_DELAY = 2_000;

    /**
     * Minimum gap between two battery-low messages: 30 seconds when DEBUG_RRB is set, otherwise 24
     * hours. It is compared with the scheduled date of the newest stored battery-low message.
     */
    private static final long BOT_BATTERY_LOW_UNIQUE_DURATION
            = BuildConfig.DEBUG_RRB ? TimeUnit.SECONDS.toMillis(30) : TimeUnit.HOURS.toMillis(24);

    /**
     * Set by init; each init call replaces it, and getInstance throws until init has run once.
     */
    private static BotManager sInstance;

    private Context mContext;

    private BotManager(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        sInstance = new BotManager(context);
    }

    public static BotManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("BotManager not initialized");
        }
        return sInstance;
    }

    /**
     * Runs on the database handler. It reads every JSON file in the asset folder picked by
     * USE_PRODUCTION_RRB and queues each message tree into one batch. It then adds two
     * conversation updates and executes everything once. If listing the folder fails,
     * getAssetNames returns null and nothing is written.
     */
    public void insertLocalBotMessages() {
        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                String folder;
                if (BuildConfig.USE_PRODUCTION_RRB) {
                    folder = "prod/bot";
                } else {
                    folder = "dev/bot";
                }
                String[] assets = getAssetNames(folder);

                Timber.i("RapidRazorBot: Find local assets in folder /%s/", folder);

                if (assets != null) {
                    List<BotConversation> all = BotConversationSelection.acquire()
                            .query(mContext.getContentResolver())
                            .getAll();
                    // References already in the conversation table, gathered before any operation
                    // runs. persistBotMessage uses them to update those rows instead of inserting
                    // them again.
                    List<String> activeItems = new ArrayList<>();
                    for (BotConversation item : all) {
                        activeItems.add(item.reference);
                    }

                    ProviderOperationBuilder builder = new ProviderOperationBuilder();

                    for (String file : assets) {
                        Timber.i("RapidRazorBot: found asset: " + file);
                        // A file that fails to load or parse is only printed; the remaining files
                        // still go into the batch.
                        try {
                            BotMessage[] messages = LowlandsApp.getGson()
                                    .fromJson(Utils.loadJSONFromAssetAsString(mContext, folder + "/" + file),
                                    BotMessage[].class);
                            if (!BaseUtils.isEmptyArray(messages)) {
                                for (BotMessage message : messages) {
                                    persistBotMessage(builder, message, activeItems);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //deactivate all old conversations
                    BotConversationSelection sel = BotConversationSelection.acquire();
                    // Targets conversation rows whose timestamp is before now and whose
                    // activeSince was never set, and marks them inactive.
                    sel.addLessThan("timestamp", System.currentTimeMillis());
                    sel.and();
                    sel.activeSince(null);
                    builder.add(ContentProviderOperation
                            .newUpdate(BotConversationColumns.CONTENT_URI)
                            .withSelection(sel.sel(), sel.args())
                            .withValues(BotConversationContentValues.aquire()
                                    .putActive(false)
                                    .values())
                            .build()
                    );

                    // Any active row still without activeSince is stamped with the current time.
                    sel = BotConversationSelection.acquire();
                    sel.active(true).and().activeSince(null);
                    builder.add(ContentProviderOperation
                            .newUpdate(BotConversationColumns.CONTENT_URI)
                            .withSelection(sel.sel(), sel.args())
                            .withValues(BotConversationContentValues.aquire()
                                    .putActiveSince(System.currentTimeMillis())
                                    .values())
                            .build()
                    );

                    // A failing batch is only printed, so the handler keeps running.
                    try {
                        builder.execute(mContext.getContentResolver());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Passes no active references, so every conversation row added for a past scheduled date is an
     * insert.
     */
    @WorkerThread
    private void persistBotMessage(ProviderOperationBuilder builder, BotMessage parentMessage) {
        persistBotMessage(builder, parentMessage, null);
    }

    /**
     * Recursive. It only queues operations into builder, and the caller must execute them. Alarms
     * and the initial-message preference take effect at once, before the batch runs.
     */
    @WorkerThread
    private void persistBotMessage(ProviderOperationBuilder builder, BotMessage parentMessage,
            List<String> activeReferences) {

        Timber.i("RapidRazorBot: persist BotMessage with id: %s - %s",
                parentMessage.id, parentMessage.body);

        parentMessage.onBeforeSave(mContext.getContentResolver());

        // Save bot message
        builder.add(parentMessage);

        // Add relation between parent and child (this way new messages can be added
        // to existing messages)
        if (parentMessage.responses != null) {
            for (BotMessage child : parentMessage.responses) {
                // The reference row links the parent id to the child's reference, or to the
                // child's id if it has no reference. The row is skipped when that target equals
                // the parent id. Example: parent "a" with a child referencing "b" gives row (a,
                // b); a child referencing "a" gives none.
                String newReference = parentMessage.id;
                String existingReference = !TextUtils.isEmpty(child.reference) ?
                        child.reference : child.id;
                if (!newReference.equals(existingReference)) {
                    builder.add(new RefBotMessage(parentMessage.id,
                            !TextUtils.isEmpty(child.reference) ? child.reference : child.id));
                }
            }
        }

        // Add to bot conversation table will add it instantly to the conversation window
        if (parentMessage.scheduledDate != 0) {
            // If the scheduled date is not yet in the past, set an alarm, otherwise add to
            // bot conversation table immediately
            if (parentMessage.scheduledDate > System.currentTimeMillis()) {
                // For a future date only the alarm is set, keyed by the message id; no
                // conversation row is queued now.
                scheduleBotMessage(parentMessage);
            } else {
                // For a past date the row takes the scheduled date as its timestamp, not the
                // current time.
                BotConversationContentValues values = BotConversationContentValues.aquire()
                        .putTimestamp(parentMessage.scheduledDate)
                        .putReference(parentMessage.id)
                        .putActive(true);
                // For a reference that is already in the conversation the row is updated instead
                // of inserted, so the conversation does not get it twice.
                if (activeReferences != null && activeReferences.contains(parentMessage.id)) {
                    builder.add(ContentProviderOperation
                            .newUpdate(BotConversationColumns.CONTENT_URI)
                            .withSelection("reference=?", new String[]{parentMessage.id})
                            .withValues(values.values())
                            .build()
                    );
                } else {
                    builder.add(ContentProviderOperation
                            .newInsert(BotConversationColumns.CONTENT_URI)
                            .withValues(values.values())
                            .build()
                    );
                }
            }
        }

        // Only the first initialMessage ever seen triggers this, tracked by a preference. The
        // preference is written immediately, even if the batch later fails.
        if (parentMessage.initialMessage && !Preferences.getInstance().hasInitialBotMessage()) {
            Preferences.getInstance().putInitialBotMessage(true);
            // The notification alarm fires BOT_RESPONSE_DELAY (2 s) from now.
            AlarmUtils.scheduleInitialBotNotification(mContext, System.currentTimeMillis() + BOT_RESPONSE_DELAY, parentMessage);
            // This row gets activeSince now, so the deactivation update in insertLocalBotMessages,
            // which only matches rows with a null activeSince, leaves it active.
            BotConversationContentValues values = BotConversationContentValues.aquire()
                    .putTimestamp(System.currentTimeMillis())
                    .putReference(parentMessage.id)
                    .putActiveSince(System.currentTimeMillis())
                    .putActive(true);
            builder.add(ContentProviderOperation
                    .newInsert(BotConversationColumns.CONTENT_URI)
                    .withValues(values.values())
                    .build()
            );
        }

        // Save all child messages, including their responses etc. However, if the
        // child message has a reference, don't persist it.
        if (!BaseUtils.isEmptyList(parentMessage.responses)) {
            for (BotMessage childMessage : parentMessage.responses) {
                // A child with a reference points to a message stored elsewhere, so only its
                // reference row (added above) is written.
                if (!childMessage.hasReference()) {
                    persistBotMessage(builder, childMessage, activeReferences);
                }
            }
        }
    }

    private void scheduleBotMessage(BotMessage parent) {
        AlarmUtils.setScheduleBotAlarm(mContext, parent.scheduledDate, parent.id);
    }

    /**
     * Posted to the database handler because putMessageInConversation writes through the resolver
     * and then schedules the bot replies.
     */
    public void putUserSuggestion(final BotMessage message) {
        Timber.i("RapidRazorBot: put user suggestion with id: %s", message.id);
        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                putMessageInConversation(message.id);
            }
        });
    }

    /**
     * After BOT_RESPONSE_DELAY, on the database handler, it finds bot-sender messages listed in
     * ref_bot_message as children of id and puts each into the conversation. Each of those
     * schedules its own children in turn, so a chain of bot messages appears one 2 s step at a
     * time.
     */
    public void scheduleBotResponse(final String id) {
        Timber.i("RapidRazorBot: schedule bot response for user message with id: %s", id);
        LowlandsDbProvider.getDbHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Insert response on bot conversation table
                BotMessageSelection sel = BotMessageSelection.acquire();
                sel.sender(BotMessageSkeleton.SENDER_BOT);
                sel.and().addRaw("bot_message.id IN " +
                                "(SELECT child_reference from ref_bot_message " +
                                "WHERE parent_reference=?)",
                        id);

                List<BotMessage> messages = sel.query(mContext.getContentResolver()).getAll();
                if (!BaseUtils.isEmptyList(messages)) {
                    for (BotMessage botMessage : messages) {
                        // A result for which isBotMessage is false is put in through its reference
                        // when it has one; without a reference it is skipped.
                        if (botMessage.isBotMessage()) {
                            putMessageInConversation(botMessage.id);
                        } else {
                            if (!TextUtils.isEmpty(botMessage.reference)) {
                                putMessageInConversation(botMessage.reference);
                            }
                        }
                    }
                }
            }
        }, BOT_RESPONSE_DELAY);
    }

    /**
     * Inserts directly through the resolver, without a batch, so it must run off the main thread.
     * The row gets both timestamp and activeSince set to now.
     */
    @WorkerThread
    public void putMessageInConversation(String id) {
        Timber.i("RapidRazorBot: putMessageInConversation with id: %s", id);

        BotConversationContentValues values = BotConversationContentValues.aquire();
        values.putReference(id).putTimestamp(System.currentTimeMillis()).putActive(true)
                .putActiveSince(System.currentTimeMillis());
        mContext.getContentResolver().insert(BotConversationColumns.CONTENT_URI, values.values());

        // Check the active bot view state and show a notification if inactive
        BotMessage message = BotMessage.getById(mContext.getContentResolver(), id);
        if (message.isBotMessage() && !Preferences.getInstance().isBotViewActive()) {
            NotificationHelper.showBotMessageNotification(mContext, message);
        }

        TrackingManager.sendEvent(LowlandsApp.getAppContext(), TrackingManager.EventCategory.BOT,
                message.isBotMessage() ? TrackingManager.EventAction.Bot.BOT_MSG : TrackingManager.EventAction.Bot.USER_MSG,
                TrackingManager.convertToTag(message.body));

        // Every message put into the conversation, whether from the user or the bot, triggers the
        // lookup for replies.
        scheduleBotResponse(id);
    }

    /**
     * Returns null on IOException; insertLocalBotMessages treats null as nothing to load.
     */
    private String[] getAssetNames(String path) {
        String[] list;
        try {
            list = mContext.getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Past plans are rejected on the caller's thread. Otherwise the tree is built, queued and
     * executed on the database handler, and the alarm is set only if execute does not throw. The
     * check uses the plan start, not the reminder time. Example: a plan starting in 10 minutes
     * passes here, but its reminder date is 5 minutes ago, so persistBotMessage adds it to the
     * conversation at once.
     */
    public void scheduleFavoriteAct(final Act act, final Plan plan) {
        Timber.i("RapidRazorBot: scheduleFavoriteAct with id: %s", plan.reference);

        // Only display a message if the act plan is in the future
        if (plan.getStartInMilis() < System.currentTimeMillis()) {
            Timber.i("RapidRazorBot: do not schedule favorite act, plan is in the past");
        } else {
            LowlandsDbProvider.getDbHandler().post(new Runnable() {
                @Override
                @WorkerThread
                public void run() {
                    BotMessage favoriteActMessage = getScheduleFavoriteActObject(act, plan);
                    ProviderOperationBuilder builder = new ProviderOperationBuilder();
                    persistBotMessage(builder, favoriteActMessage);
                    try {
                        // Add conversation data
                        builder.execute(mContext.getContentResolver());

                        scheduleBotMessage(favoriteActMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Every id follows "fav-artist-<part>-<plan.reference>", so the same plan always yields the
     * same ids. unscheduleFavoriteAct relies on the "id" part. The tree is: a bot message with
     * user options "yes" and "where". "yes" leads to a bot reply with one user option. "where"
     * leads to a bot reply naming the location, with user options yes and no.
     */
    private BotMessage getScheduleFavoriteActObject(Act act, Plan plan) {
        String messageIdFormat = "fav-artist-%s-%s";

        BotMessage parentMessage = new BotMessage();
        parentMessage.body = getString(R.string.rrb_fav_artist, act.label, "\uD83D\uDE4C", plan.location);
        // Reminder 15 minutes before the plan start; a start at 20:00 gives 19:45.
        parentMessage.scheduledDate = plan.getStartInMilis() - TimeUnit.MINUTES.toMillis(15);
        parentMessage.id = String.format(messageIdFormat, "id", plan.reference);
        parentMessage.action = String.format("act/%s", act.reference);
        parentMessage.sender = BotMessageSkeleton.SENDER_BOT;
        parentMessage.type = BotMessageSkeleton.TYPE_FAV_ACT;

        Image image = act.getImage();
        if (image != null) {
            parentMessage.image = C.Url.BASE_URL_GUIDE + image.url;
        }
        // Debug override: 5 seconds from now, whatever the plan time.
        if (BuildConfig.DEBUG_RRB) {
            parentMessage.scheduledDate = System.currentTimeMillis() + 5_000;
        }

        BotMessageSkeleton.Builder builder = new BotMessageSkeleton.Builder(parentMessage);
        builder.addResponse(new BotMessageSkeleton.Builder()
                .newMessage(String.format(messageIdFormat, "yes", plan.reference),
                        getString(R.string.rrb_fav_artist_option_yes), BotMessageSkeleton.SENDER_USER)
                .addResponse(new BotMessageSkeleton.Builder()
                        .newMessage(String.format(messageIdFormat, "yes-response", plan.reference),
                                getString(R.string.rrb_fav_artist_option_yes_response, "\uD83D\uDE01"), BotMessageSkeleton.SENDER_BOT)
                        .addResponse(new BotMessageSkeleton.Builder()
                                .newMessage(
                                        String.format(messageIdFormat, "yes-response-option", plan.reference),
                                        getString(R.string.rrb_fav_artist_option_yes_response_option), BotMessageSkeleton.SENDER_USER)
                        )))
                .addResponse(new BotMessageSkeleton.Builder()
                        .newMessage(String.format(messageIdFormat, "where", plan.reference),
                                getString(R.string.rrb_fav_artist_option_where), BotMessageSkeleton.SENDER_USER)
                        .addResponse(new BotMessageSkeleton.Builder()
                                .newMessage(
                                        String.format(messageIdFormat, "where-response", plan.reference),
                                        getString(R.string.rrb_fav_artist_option_where_response, plan.location), BotMessageSkeleton.SENDER_BOT)
                                .addResponse(new BotMessageSkeleton.Builder()
                                        .newMessage(
                                                String.format(messageIdFormat, "where-response-option-yes", plan.reference),
                                                getString(R.string.rrb_fav_artist_option_where_response_option_yes), BotMessageSkeleton.SENDER_USER)
                                )
                                .addResponse(new BotMessageSkeleton.Builder()
                                        .newMessage(
                                                String.format(messageIdFormat, "where-response-option-no", plan.reference),
                                                getString(R.string.rrb_fav_artist_option_where_response_option_no), BotMessageSkeleton.SENDER_USER)
                                )));
        return parentMessage;
    }

    /**
     * The delete runs later on the database handler, while the alarm is cancelled at once on the
     * caller's thread. The selection matches only the top message, by type and its
     * "fav-artist-id-" id.
     */
    public void unscheduleFavoriteAct(final Plan plan) {
        Timber.i("RapidRazorBot: unscheduleFavoriteAct with id: %s", plan.reference);
        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            @WorkerThread
            public void run() {
                BotMessageSelection sel = BotMessageSelection.acquire();
                sel.type(BotMessageSkeleton.TYPE_FAV_ACT);
                sel.and().id("fav-artist-id-" + plan.reference);

                mContext.getContentResolver().delete(BotMessageColumns.CONTENT_URI, sel.sel(), sel.args());
            }
        });
        AlarmUtils.cancelScheduledBotAlarm(mContext, "fav-artist-id-" + plan.reference);
    }

    /**
     * On the database handler, the newest battery-low message is found by sorting on
     * scheduled_date DESC. A new one is created only when none exists or the newest is older than
     * BOT_BATTERY_LOW_UNIQUE_DURATION. Example, non-debug: newest at 10:00; a call at 09:00 the
     * next day is 23 hours later and does nothing, and one after 10:00 the next day creates a
     * message.
     */
    public void scheduleBatteryLowMessage() {
        Timber.i("RapidRazorBot: scheduleBatteryLowMessage");

        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            @WorkerThread
            public void run() {
                BotMessageSelection sel = BotMessageSelection.acquire();
                sel.type(BotMessageSkeleton.TYPE_BATTERY_LOW);
                ArrayList<BotMessage> messages = sel.query(
                        mContext.getContentResolver(),
                        BotMessageColumns.FULL_PROJECTION,
                        "scheduled_date DESC"
                ).getAll();
                if (BaseUtils.isEmptyList(messages) ||
                        messages.get(0).scheduledDate <
                                System.currentTimeMillis() - BOT_BATTERY_LOW_UNIQUE_DURATION) {
                    BotMessage batteryLowMessage = new BotMessage();
                    batteryLowMessage.body =
                            mContext.getString(R.string.rrb_message_battery_low, "\uD83D\uDE40");
                    batteryLowMessage.scheduledDate = System.currentTimeMillis();
                    // The id carries the creation time in milliseconds, so each battery-low
                    // message gets its own row.
                    batteryLowMessage.id = "battery_low-" + batteryLowMessage.scheduledDate;
                    batteryLowMessage.sender = BotMessageSkeleton.SENDER_BOT;
                    batteryLowMessage.type = BotMessageSkeleton.TYPE_BATTERY_LOW;

                    // Saved directly rather than batched, because putMessageInConversation reads
                    // it back by id right away.
                    batteryLowMessage.save(mContext.getContentResolver());
                    putMessageInConversation(batteryLowMessage.id);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. Acts without a current plan are skipped, and so are plans whose
     * reminder time has passed. Alarms are set before the batch executes.
     */
    @WorkerThread
    public void rescheduleFavoriteActs(List<Act> acts) {
        Timber.i("RapidRazorBot: rescheduleFavoriteActs");
        if (!BaseUtils.isEmptyList(acts)) {
            // One batch for all acts. If execute throws, none of their rows are written, although
            // their alarms were already set.
            ProviderOperationBuilder builder = new ProviderOperationBuilder();
            for (Act act : acts) {
                Plan plan = act.getCurrentPlan();
                if (plan != null) {
                    BotMessage favoriteActMessage = getScheduleFavoriteActObject(act, plan);
                    // Compares the reminder date (15 minutes before start, or 5 s ahead in debug),
                    // not the plan start.
                    if (favoriteActMessage.scheduledDate <= System.currentTimeMillis()) continue;
                    persistBotMessage(builder, favoriteActMessage);
                    scheduleBotMessage(favoriteActMessage);
                }
            }
            try {
                // Add conversation data
                builder.execute(mContext.getContentResolver());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getString(int id, Object... formatArgs) {
        return mContext.getString(id, formatArgs);
    }
}
