package nl.pelnovio;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import nl.pelnovio.data.ProviderOperationBuilder;
import nl.pelnovio.data.db.CustomLowlandsDbProvider;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.CustomActCursor;
import nl.pelnovio.data.model.PlanColumns;
import nl.pelnovio.data.model.PlanContentValues;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.model.FavoritesResponse;

/**
 * Reads and writes the user's favourite plans (plan.favorite) through the content provider.
 */
public class Database {

    /**
     * The act list URIs that screens load with a CursorLoader. They join act with plan, so a
     * change of plan.favorite is announced on each of them; the provider only notifies the plan
     * URI it wrote.
     */
    private static final Uri[] ACT_LIST_URIS = new Uri[]{
            CustomLowlandsDbProvider.URI_PROGRAM_MINE,
            CustomLowlandsDbProvider.URI_PROGRAM_AZ,
            CustomLowlandsDbProvider.URI_PROGRAM_GENRES,
            CustomLowlandsDbProvider.URI_PROGRAM_STAGES,
            CustomLowlandsDbProvider.URI_PROGRAM_ITEM
    };

    /**
     * Marks the plan with this reference as favourite or not. Runs on the calling thread.
     */
    public static void setPlanFavorite(Context context, String planRef, boolean favorite) {
        ContentResolver contentResolver = context.getContentResolver();
        PlanSelection selection = PlanSelection.acquire();
        selection.reference(planRef);
        PlanContentValues.aquire().putFavorite(favorite).update(contentResolver, selection);
        notifyActLists(contentResolver);
    }

    /**
     * The favourite plans, all plan columns (social_reference among them). The caller closes the
     * cursor.
     */
    public static Cursor getFavoriteActs(Context context) {
        PlanSelection selection = PlanSelection.acquire();
        selection.favorite(true);
        return selection.query(context.getContentResolver(), PlanColumns.FULL_PROJECTION);
    }

    /**
     * One Act per favourite plan, ordered by start time. Each act's plans holds just that plan
     * (reference, times and location label), so an act with two favourite plans appears twice.
     */
    public static List<Act> getFavoriteActsList(Context context) {
        PlanSelection selection = PlanSelection.acquire();
        selection.favorite(true);
        Cursor cursor = context.getContentResolver().query(CustomLowlandsDbProvider.URI_PROGRAM_MINE,
                null, selection.sel(), selection.args(), "plan.start_epoch ASC");
        List<Act> acts = new ArrayList<>();
        if (cursor != null) {
            CustomActCursor actCursor = new CustomActCursor(cursor);
            for (Act act : actCursor.getAll()) {
                if (act != null && !act.plans.isEmpty()) {
                    acts.add(act);
                }
            }
            actCursor.close();
        }
        return acts;
    }

    /**
     * Replaces the local favourites with the plans whose social_reference is one of the given
     * ids, in one batch. A null list leaves the favourites as they are.
     */
    public static void updateFavorites(Context context, List<FavoritesResponse.Friend> objects) {
        if (objects == null) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ProviderOperationBuilder builder = new ProviderOperationBuilder();

        PlanSelection favorites = PlanSelection.acquire();
        favorites.favorite(true);
        builder.add(ContentProviderOperation.newUpdate(PlanColumns.CONTENT_URI)
                .withSelection(favorites.sel(), favorites.args())
                .withValues(PlanContentValues.aquire().putFavorite(false).values())
                .build());

        if (!objects.isEmpty()) {
            String[] socialReferences = new String[objects.size()];
            for (int i = 0; i < objects.size(); i++) {
                socialReferences[i] = String.valueOf(objects.get(i).getId());
            }
            PlanSelection selection = PlanSelection.acquire();
            selection.socialReference(socialReferences);
            builder.add(ContentProviderOperation.newUpdate(PlanColumns.CONTENT_URI)
                    .withSelection(selection.sel(), selection.args())
                    .withValues(PlanContentValues.aquire().putFavorite(true).values())
                    .build());
        }

        try {
            builder.execute(contentResolver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyActLists(contentResolver);
    }

    private static void notifyActLists(ContentResolver contentResolver) {
        for (Uri uri : ACT_LIST_URIS) {
            contentResolver.notifyChange(uri, null);
        }
    }
}
