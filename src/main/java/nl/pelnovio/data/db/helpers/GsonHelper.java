/*
 * Holds the app's default Gson, built lazily from a builder that carries the shared model adapter
 * factory; createGsonBuilder also lets callers build their own Gson with the same adapters.
 */
package nl.pelnovio.data.db.helpers;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

public class GsonHelper {

    private static final String TAG = "GsonHelper";

    private static Gson sDefaultGson;
    /**
     * A single factory instance goes into every builder, so all Gson objects made here share its
     * cache, which resets whenever a different Gson asks.
     */
    private static TypeAdapterFactory mAdapterFactory = new DLLAdapterFactory();

    public static synchronized void init(FieldNamingPolicy defaultPolicy) {
        // If there are Exceptions, throw them as a RuntimeException
        try {
            // Replaces any earlier default; code that already holds the old Gson keeps using it.
            sDefaultGson = createGsonBuilder().setFieldNamingPolicy(defaultPolicy).create();
        } catch (Exception e) {
            throw new RuntimeException("Failed to initialize Gson", e);
        }
    }

    public static GsonBuilder createGsonBuilder() {
        try {
            GsonBuilder builder = new GsonBuilder();

            builder.registerTypeAdapterFactory(mAdapterFactory);

            return builder;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create GsonBuilder", e);
        }
    }

    /**
     * Without an earlier init, the default uses LOWER_CASE_WITH_UNDERSCORES, so a field named
     * startEpoch maps to the JSON key start_epoch.
     */
    public static Gson getInstance() {
        if (sDefaultGson == null) {

            synchronized (GsonHelper.class) {
                // Checked again under the lock so that two threads racing here end with a single
                // default.
                if (sDefaultGson == null) {
                    // default fallback
                    init(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                }
            }
        }

        return sDefaultGson;
    }
}
