/*
 * Singleton implementing the sync and bot preference interfaces on top of PrefUtils, storing a
 * last-sync timestamp and three bot flags under fixed keys. Sync throttling pairs
 * shouldRequestSyncGuide with updateLastRequestSyncTimestamp, so a request stamp must be written
 * for the five-minute limit to take effect.
 */
package nl.pelnovio.prefs;

import android.text.format.DateUtils;

import nl.fenralix.util.PrefUtils;

public class Preferences implements SyncPreferences, RapidRazorBotPrefences {

    private final String TIMESTAMP_LAST_REQUEST_SYNC = "timestamp_last_request_sync";
    private final String HAS_INITIAL_BOT_MESSAGE = "has_initial_bot_message";
    private final String HAS_INITIAL_BOT_MESSAGE_RESPONSES_SCHEDULED = "has_initial_bot_message_responses_scheduled";
    private final String BOT_VIEW_ACTIVE = "bot_view_active";
    private static Preferences sInstance;

    /**
     * Creates the instance lazily on the first call, without locking; it keeps no state of its own
     * because every value lives in PrefUtils.
     */
    public static Preferences getInstance(){
        if(sInstance == null){
            sInstance = new Preferences();
        }
        return sInstance;
    }

    @Override
    public boolean shouldRequestSyncGuide() {
        // A missing stamp reads as -1, which makes the difference huge, so a first sync is always
        // allowed.
        long lastRequestTimestamp = PrefUtils.getLongPref(TIMESTAMP_LAST_REQUEST_SYNC, -1);
        // The test is strictly greater than 300000 ms: a stamp 4:59 ago gives false, exactly 5:00
        // ago still gives false, and 5:01 ago gives true.
        return System.currentTimeMillis() - lastRequestTimestamp > DateUtils.MINUTE_IN_MILLIS * 5;
    }

    @Override
    public void updateLastRequestSyncTimestamp() {
        PrefUtils.setLongPref(TIMESTAMP_LAST_REQUEST_SYNC, System.currentTimeMillis());
    }

    @Override
    public boolean hasInitialBotMessage() {
        // Each bot flag defaults to false when it has never been stored.
        return PrefUtils.getBooleanPref(HAS_INITIAL_BOT_MESSAGE, false);
    }

    @Override
    public void putInitialBotMessage(boolean hasInitialMessage) {
        PrefUtils.setBooleanPref(HAS_INITIAL_BOT_MESSAGE, hasInitialMessage);
    }

    @Override
    public boolean hasInitialBotMessageResponsesScheduled() {
        return PrefUtils.getBooleanPref(HAS_INITIAL_BOT_MESSAGE_RESPONSES_SCHEDULED, false);
    }

    @Override
    public void putInitialBotMessageResponsesScheduled(boolean scheduled) {
        PrefUtils.setBooleanPref(HAS_INITIAL_BOT_MESSAGE_RESPONSES_SCHEDULED, scheduled);
    }

    @Override
    public boolean isBotViewActive() {
        return PrefUtils.getBooleanPref(BOT_VIEW_ACTIVE, false);
    }

    @Override
    public void setBotViewActive(boolean activated) {
        PrefUtils.setBooleanPref(BOT_VIEW_ACTIVE, activated);
    }
}
