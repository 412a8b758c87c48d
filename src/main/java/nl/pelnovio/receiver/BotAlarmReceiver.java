package nl.pelnovio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nl.pelnovio.data.db.BotManager;
import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.pelnovio.data.model.BotMessage;
import nl.pelnovio.utils.AlarmUtils;
import nl.pelnovio.utils.NotificationHelper;

import timber.log.Timber;

/**
 * Handles the bot's two alarm actions, and the system's boot (alarms are set again) and battery-low
 * broadcasts; broadcasts with any other action are ignored.
 */
public class BotAlarmReceiver extends BroadcastReceiver {

    public static final String EXTRA_BOT_MESSAGE = "bot_message";
    public static final String EXTRA_ID = "id";
    public static final String ACTION_SCHEDULE_MESSAGE = "schedule_message";
    public static final String ACTION_INITIAL_NOTIFICATION = "initial_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SCHEDULE_MESSAGE.equals(intent.getAction())) {
            final String id = intent.getStringExtra(EXTRA_ID);
            Timber.i("Received alarm with %s action for BotMessage with id %s", intent.getAction(), id);
            // The conversation update is queued on the database handler instead of running inside
            // onReceive.
            LowlandsDbProvider.getDbHandler().post(new Runnable() {
                @Override
                public void run() {
                    BotManager.getInstance().putMessageInConversation(id);
                }
            });

        } else if (ACTION_INITIAL_NOTIFICATION.equals(intent.getAction())) {
            // The message arrives as a Serializable extra and is passed on without a null check. A
            // missing extra reaches showBotMessageNotification as null. The notification loads its
            // image synchronously, so it is built on the database handler, off the main thread.
            final BotMessage message = (BotMessage) intent.getSerializableExtra(EXTRA_BOT_MESSAGE);
            final Context appContext = context.getApplicationContext();
            LowlandsDbProvider.getDbHandler().post(new Runnable() {
                @Override
                public void run() {
                    NotificationHelper.showBotMessageNotification(appContext, message);
                }
            });
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AlarmUtils.rescheduleBotAlarms(context);
        } else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            BotManager.getInstance().scheduleBatteryLowMessage();
        }
    }
}
