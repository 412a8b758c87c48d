/*
 * Callback reporting that an act in a plan was marked or unmarked as favourite.
 */
package nl.pelnovio.listeners;

import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.Plan;

public interface FavouriteToggleListener {
    void onFavouriteToggled(Act act, Plan plan, boolean isFavourite);
}
