/*
 * Collects ContentProviderOperations, either directly or by asking DatabaseModel objects to add
 * theirs, and applies them in one call to applyBatch. Every add returns the builder so calls can
 * be chained. execute should come after all adds, because the batch uses the list as it stands at
 * that moment.
 */
package nl.pelnovio.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.fenralix.datalayerlib.database.base.DatabaseModel;
import nl.pelnovio.data.db.LowlandsDbProvider;

/**
 * Collects content provider operations and applies them as one batch on the "nl.pelnovio.db"
 * authority.
 */
public class ProviderOperationBuilder {
    /**
     * This map is passed to every addAllContentOperations call, so all models added to one builder
     * share it.
     */
    private final HashMap<DatabaseModel, Integer> mItems;
    private final ArrayList<ContentProviderOperation> mOperations;

    public ProviderOperationBuilder() {
        mItems = new HashMap<>();
        mOperations = new ArrayList<>();
    }

    /**
     * nrOfItems only sizes the map and list up front and does not limit how many operations can be
     * added.
     */
    public ProviderOperationBuilder(int nrOfItems) {
        mItems = new HashMap<>(nrOfItems);
        mOperations = new ArrayList<>(nrOfItems);
    }

    public ProviderOperationBuilder add(DatabaseModel databaseModel) {
        // A null columns list is passed on to the model unchanged.
        return add(databaseModel, null);
    }

    public ProviderOperationBuilder add(DatabaseModel databaseModel, List<String> columns) {
        databaseModel.addAllContentOperations(mItems, mOperations, columns);
        return this;
    }

    public ProviderOperationBuilder add(ContentProviderOperation operation) {
        mOperations.add(operation);
        return this;
    }

    /**
     * Operations run in the order they were added. RemoteException and
     * OperationApplicationException are rethrown wrapped in a plain Exception, with the original
     * kept as the cause.
     */
    public void execute(ContentResolver contentResolver) throws Exception {
        try {
            contentResolver.applyBatch(LowlandsDbProvider.AUTHORITY, mOperations);
        } catch (RemoteException | OperationApplicationException e) {
            throw new Exception(e);
        }
    }
}
