/*
 * Turns a list of database models into one batch of content provider operations and applies it,
 * either right away on the calling thread or later on the database handler thread. getOperations
 * is the shared step: each model adds its own operations, so one model can add several. The
 * asynchronous execute variants capture the caller's Looper, run the batch on
 * LowlandsDbProvider.getDbHandler(), and post the result or any exception back to the caller's
 * thread through the Callback. Overloads take either a ContentProviderClient, which applies to the
 * provider it is bound to, or a ContentResolver, which targets LowlandsDbProvider.AUTHORITY.
 */
package nl.pelnovio.data.db.helpers;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;

public class BatchJob {

    /**
     * Invoked on the thread that started execute: done receives the results in operation order,
     * and failure receives whatever exception building or applying the batch threw.
     */
    public interface Callback {
        void done(ContentProviderResult[] ops);
        void failure(Exception e);
    }

    @WorkerThread
    @SuppressWarnings("unused")
    public static ContentProviderResult[] executeSync(ContentProviderClient provider, List<? extends DatabaseModel> items) throws RemoteException, OperationApplicationException {
        return executeSync(provider, items, null);
    }

    @WorkerThread
    public static ContentProviderResult[] executeSync(ContentProviderClient provider,
                                                      List<? extends DatabaseModel> items,
                                                      @Nullable List<String> columns)
            throws RemoteException, OperationApplicationException {
        // Runs on the calling thread and blocks until the provider has applied the whole batch; an
        // empty list gives an empty batch.
        final ArrayList<ContentProviderOperation> operations = getOperations(items, columns);
        return provider.applyBatch(operations);
    }

    @SuppressWarnings("unused")
    public static void execute(final ContentProviderClient provider,
                               final List<? extends DatabaseModel> items,
                               final Callback callback) {
        execute(provider, items, null, callback);
    }

    public static void execute(final ContentProviderClient provider,
                               final List<? extends DatabaseModel> items,
                               final @Nullable List<String> columns,
                               @Nullable final Callback callback) {

        // Looper.myLooper() is null on a thread without a Looper, so this must be called from a
        // thread that has one, such as the main thread.
        final Handler caller = new Handler(Looper.myLooper());

        // The items list is read only when this job runs on the handler, so it should not be
        // changed after execute returns.
        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from building or applying the batch is caught below, not only
                    // the two that applyBatch declares.
                    final ContentProviderResult[] result = provider.applyBatch(getOperations(items, columns));
                    // With a null callback, the result is discarded and errors are swallowed.
                    if (callback != null) {
                        //noinspection AnonymousInnerClassMayBeStatic
                        caller.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.done(result);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (callback != null) {
                        //noinspection AnonymousInnerClassMayBeStatic
                        caller.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.failure(e);
                            }
                        });
                    }
                }
            }
        });

    }

    @WorkerThread
    public static ContentProviderResult[] executeSync(ContentResolver contentResolver, List<? extends DatabaseModel> items) throws RemoteException, OperationApplicationException {
        return executeSync(contentResolver, items, null);
    }

    @WorkerThread
    public static ContentProviderResult[] executeSync(ContentResolver contentResolver,
                                                      List<? extends DatabaseModel> items,
                                                      @Nullable List<String> columns)
            throws RemoteException, OperationApplicationException {
        final ArrayList<ContentProviderOperation> operations = getOperations(items, columns);
        // The batch is addressed to the "nl.pelnovio.db" authority. Results come back in the same
        // order as the operations.
        return contentResolver.applyBatch(LowlandsDbProvider.AUTHORITY, operations);
    }

    @SuppressWarnings("unused")
    public static void execute(final ContentResolver contentResolver,
                               final List<? extends DatabaseModel> items,
                               final Callback callback) {
        execute(contentResolver, items, null, callback);
    }

    public static void execute(final ContentResolver contentResolver,
                               final List<? extends DatabaseModel> items,
                               final @Nullable List<String> columns,
                               @Nullable final Callback callback) {

        final Handler caller = new Handler(Looper.myLooper());

        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same flow as the ContentProviderClient variant, except that the resolver
                    // looks up the provider by AUTHORITY for each job.
                    final ContentProviderResult[] result = contentResolver.applyBatch(LowlandsDbProvider.AUTHORITY, getOperations(items, columns));
                    if (callback != null) {
                        //noinspection AnonymousInnerClassMayBeStatic
                        caller.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.done(result);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (callback != null) {
                        //noinspection AnonymousInnerClassMayBeStatic
                        caller.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.failure(e);
                            }
                        });
                    }
                }
            }
        });

    }

    public static ArrayList<ContentProviderOperation> getOperations(List<? extends DatabaseModel> databaseModels,
                                                                    @Nullable List<String> columns) {
        // The capacity is only a starting size, since a model may add more than one operation.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(databaseModels.size());
        // One map is shared by every model in the list, so each addAllContentOperations call sees
        // entries put there by earlier models; DatabaseModel decides what those entries hold.
        HashMap<DatabaseModel, Integer> itemsMap = new HashMap<>(databaseModels.size());
        for (DatabaseModel databaseModel : databaseModels) {
            // List order sets operation order, and the results array follows that order.
            databaseModel.addAllContentOperations(itemsMap, operations, columns);
        }
        return operations;
    }

}
