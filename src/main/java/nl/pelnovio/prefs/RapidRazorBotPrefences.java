/*
 * Persisted bot flags: whether the first message exists, whether its responses are scheduled, and
 * whether the bot view is active.
 */
package nl.pelnovio.prefs;

public interface RapidRazorBotPrefences {
    boolean hasInitialBotMessage();
    void putInitialBotMessage(boolean hasInitialMessage);
    boolean hasInitialBotMessageResponsesScheduled();
    void putInitialBotMessageResponsesScheduled(boolean scheduled);
    boolean isBotViewActive();
    void setBotViewActive(boolean activated);
}
