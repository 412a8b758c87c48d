package nl.pelnovio.model;

import java.util.ArrayList;

/**
 * Body and answer of the wannago API: {"friends":[fb ids],"objects":[{"id":social_reference,
 * "friends":[fb ids]|null}]}. Sent, "friends" lists the user's friends and each object one
 * favourite act; answered, each object lists which of those friends go to that act too.
 */
public class FavoritesResponse {

    private ArrayList<String> friends;
    private ArrayList<Friend> objects;

    public void setFriends(ArrayList<String> friends) {
        this.friends = friends;
    }

    public ArrayList<Friend> getObjects() {
        return objects;
    }

    public void setObjects(ArrayList<Friend> objects) {
        this.objects = objects;
    }

    @Override
    public String toString() {
        return "FavoritesResponse{friends=" + friends + ", objects=" + objects + "}";
    }

    /**
     * One act, by social_reference, with the Facebook ids of the friends who go.
     */
    public static class Friend {

        private long id;
        private ArrayList<String> friends;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public ArrayList<String> getFriends() {
            return friends;
        }

        public void setFriends(ArrayList<String> friends) {
            this.friends = friends;
        }

        @Override
        public String toString() {
            return "{id=" + id + ", friends=" + friends + "}";
        }
    }
}
