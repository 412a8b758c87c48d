/*
 * Gson target for an incremental guide sync, giving acts, plans and locations each as a set of
 * modified, added and deleted records.
 */
package nl.pelnovio.model;

import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.Plan;

public class UpdateGuideResponse extends BaseGuideResponse {

    private Update<Act> act;
    private Update<Plan> plan;
    private Update<Location> location;

    public Update<Act> getAct() {
        return act;
    }

    public Update<Plan> getPlan() {
        return plan;
    }

    public Update<Location> getLocation() {
        return location;
    }

    /**
     * Any of the three arrays stays null when its key is missing from the JSON, so check before
     * iterating.
     */
    public class Update<T> {
        private T[] modified;
        private T[] added;
        private T[] deleted;

        public T[] getModified() {
            return modified;
        }

        public T[] getAdded() {
            return added;
        }

        public T[] getDeleted() {
            return deleted;
        }
    }
}
