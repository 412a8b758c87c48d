package nl.fenralix.datalayerlib.database.base;

import android.content.ContentProviderOperation;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A model that can write itself into a content provider batch.
 */
public interface DatabaseModel {

    /**
     * Limits later saves to these columns; null means all columns.
     */
    void setSaveColumns(List<String> saveColumns);

    /**
     * Appends at most one insert (or an update when the model has a row id) to operations, records
     * its index in items and returns that index. A model already in items returns its earlier
     * index. columns lists the columns to write; null means all.
     */
    int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, List<String> columns);

    /**
     * Sets the row id after the model has been stored.
     */
    void setDbId(long id);

    AbstractContentValues getContentValues();

    Uri getContentUri();

    AbstractSelection<?> newSelectionInstance();

    /**
     * A selection on the column(s) that identify this model's row.
     */
    AbstractSelection<?> getUniqueSelection();
}
