package nl.fenralix.datalayerlib.base;

import android.content.ContentProviderResult;
import android.content.ContentResolver;

import java.io.Serializable;

/**
 * Base of every model skeleton. It holds the database row id and the hooks the generated models
 * and JSON adapters call. Equality is left to Object, so two unsaved models (both with _id 0)
 * stay distinct keys in a batch map. Serializable, so _id travels along when a subclass is put in
 * an Intent or Bundle.
 */
public class AbstractSkeleton implements Serializable {

    /**
     * The row id in the database; 0 means the model has not been stored yet.
     */
    public long _id;

    public AbstractSkeleton() {
    }

    /**
     * Called after a save with the row id the provider returned.
     */
    public void setDbId(long id) {
        _id = id;
    }

    /**
     * Runs at the start of every save. Does nothing here; subclasses override it to prepare their
     * fields.
     */
    public void onBeforeSave(ContentResolver contentResolver) {
    }

    /**
     * Runs just before the JSON adapter writes this model. Does nothing here.
     */
    public void preSerialize() {
    }

    /**
     * Runs after the JSON adapter has read every key of this model. Does nothing here.
     */
    public void postDeserialize() {
    }

    /**
     * Reports the outcome of a background save. The result is null when the batch failed.
     */
    public interface SaveCallback {
        void saved(ContentProviderResult result);
    }
}
