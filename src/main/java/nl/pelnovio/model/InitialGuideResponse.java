/*
 * Gson target for the full guide download, holding every act, location and plan array; an array
 * stays null when its JSON key is missing.
 */
package nl.pelnovio.model;

import com.google.gson.annotations.SerializedName;

import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.Plan;

public class InitialGuideResponse extends BaseGuideResponse {

    @SerializedName("act")
    Act[] acts;

    @SerializedName("location")
    Location[] locations;

    @SerializedName("plan")
    Plan[] plans;

    public Act[] getActs() {
        return acts;
    }

    public Location[] getLocations() {
        return locations;
    }

    public Plan[] getPlans() {
        return plans;
    }
}
