package nl.pelnovio;

/**
 * Build switches, written by hand because the Maven build generates no BuildConfig. Set for a
 * release build: the live guide endpoint and its stage references, the production bot messages,
 * and no bot debug timings.
 */
public final class BuildConfig {
    public static final boolean USE_LIVE_ENDPOINT = true;
    public static final boolean USE_PRODUCTION_RRB = true;
    public static final boolean DEBUG_RRB = false;
}
