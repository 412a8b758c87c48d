/*
 * Throttle for guide sync requests, based on the last stored request time.
 */
package nl.pelnovio.prefs;

public interface SyncPreferences {
    boolean shouldRequestSyncGuide();
    void updateLastRequestSyncTimestamp();
}
