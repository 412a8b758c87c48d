package nl.pelnovio.model;

/**
 * A Facebook friend as Graph me/friends gives it: {"id":..,"name":..}.
 */
public class FacebookFriend {

    private String id;
    private String name;

    public FacebookFriend(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
