/*
 * STAND-IN, NOT THE REAL THING: part of the local replacement for the outside servers (see
 * StubServer). Plays the "wannago" favourites API and the Facebook Graph calls me and me/friends,
 * from stubs/server/data/social.json. Favourites are kept in memory for as long as the server runs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * social.json: {"users":[{"id","name","token"?,"friends"?:[ids]}],"wannago":{"<user id>":[social_reference ids]}}.
 */
class Wannago {

    static final String PATH = "/app/api/v1/wannago/";

    private final Map<String, String> mNames = new LinkedHashMap<String, String>();
    private final Map<String, String> mTokens = new HashMap<String, String>();
    private final Map<String, List<String>> mGraphFriends = new HashMap<String, List<String>>();
    /** per consumer_key: the friends list of its last PUT */
    private final Map<String, List<String>> mPutFriends = new HashMap<String, List<String>>();
    /** per consumer_key: the social_reference ids of its favourites */
    private final Map<String, Set<Long>> mObjects = new HashMap<String, Set<Long>>();

    Wannago(JsonObject social) {
        for (JsonElement element : social.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            String id = user.get("id").getAsString();
            mNames.put(id, user.get("name").getAsString());
            if (user.has("token")) {
                mTokens.put(user.get("token").getAsString(), id);
            }
            mGraphFriends.put(id, strings(user.getAsJsonArray("friends")));
        }
        // friendship goes both ways
        for (String id : mNames.keySet()) {
            for (String friend : new ArrayList<String>(mGraphFriends.get(id))) {
                if (mGraphFriends.containsKey(friend) && !mGraphFriends.get(friend).contains(id)) {
                    mGraphFriends.get(friend).add(id);
                }
            }
        }
        if (social.has("wannago")) {
            for (Map.Entry<String, JsonElement> entry : social.getAsJsonObject("wannago").entrySet()) {
                Set<Long> ids = new LinkedHashSet<Long>();
                for (JsonElement id : entry.getValue().getAsJsonArray()) {
                    ids.add(id.getAsLong());
                }
                mObjects.put(entry.getKey(), ids);
            }
        }
    }

    /**
     * Checks "HMACDigest consumer_key=K, timestamp=T, nonce=N, signature=S" against
     * Base64(HMAC-SHA1(secret, method + PATH + T + N + K [+ body])), as utils/FacebookHelper signs it.
     * Returns the consumer_key, or null when the header is missing, malformed or wrongly signed.
     */
    String verify(String method, String header, String body) {
        if (header == null || !header.startsWith("HMACDigest ")) {
            return null;
        }
        Map<String, String> fields = new HashMap<String, String>();
        for (String part : header.substring("HMACDigest ".length()).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                // the Base64 signature may end in '=', so split at the first one only
                fields.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        String key = fields.get("consumer_key");
        String timestamp = fields.get("timestamp");
        String nonce = fields.get("nonce");
        String signature = fields.get("signature");
        if (key == null || key.isEmpty() || timestamp == null || nonce == null || signature == null) {
            return null;
        }
        String signed = method + PATH + timestamp + nonce + key + (body != null ? body : "");
        try {
            String secret = System.getProperty("pelnovio.hmac.secret", "YOUR_HMAC_SECRET_KEY");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StubServer.UTF8), "HmacSHA1"));
            String expected = java.util.Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StubServer.UTF8)));
            return MessageDigest.isEqual(expected.getBytes(StubServer.UTF8), signature.getBytes(StubServer.UTF8)) ? key : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"friends":[the user's friends],"objects":[{"id":ref,"friends":[friends who go too]}]} for the stored favourites */
    synchronized JsonObject get(String user) {
        Set<Long> objects = mObjects.get(user);
        return answer(user, objects != null ? objects : new LinkedHashSet<Long>());
    }

    /** Stores the PUT objects as the user's favourites (and its friends list), then answers as GET does. */
    synchronized JsonObject put(String user, JsonObject request) {
        JsonElement friends = request.get("friends");
        if (friends != null && friends.isJsonArray()) {
            mPutFriends.put(user, strings(friends.getAsJsonArray()));
        }
        Set<Long> ids = new LinkedHashSet<Long>();
        JsonElement objects = request.get("objects");
        if (objects != null && objects.isJsonArray()) {
            for (JsonElement object : objects.getAsJsonArray()) {
                ids.add(object.getAsJsonObject().get("id").getAsLong());
            }
        }
        mObjects.put(user, ids);
        return answer(user, ids);
    }

    private JsonObject answer(String user, Set<Long> ids) {
        List<String> friends = mPutFriends.get(user);
        if (friends == null || friends.isEmpty()) {
            friends = mGraphFriends.get(user) != null ? mGraphFriends.get(user) : new ArrayList<String>();
        }
        JsonArray objects = new JsonArray();
        for (Long id : ids) {
            JsonArray going = new JsonArray();
            for (String friend : friends) {
                Set<Long> theirs = mObjects.get(friend);
                if (!friend.equals(user) && theirs != null && theirs.contains(id)) {
                    going.add(friend);
                }
            }
            JsonObject object = new JsonObject();
            object.addProperty("id", id);
            object.add("friends", going);
            objects.add(object);
        }
        JsonObject result = new JsonObject();
        result.add("friends", array(friends));
        result.add("objects", objects);
        return result;
    }

    String userForToken(String token) {
        return token == null ? null : mTokens.get(token);
    }

    /** Graph "me": {"id","name"} */
    JsonObject me(String user) {
        return person(user);
    }

    /** Graph "me/friends": {"data":[{"id","name"}],"summary":{"total_count":n}} */
    JsonObject friends(String user, int limit) {
        // Every friend from social.json, made two-way by the constructor, goes into data, and
        // total_count is that same count; the public Graph me/friends puts only friends who also
        // use the app in data, counts all friends in total_count, and adds paging cursors, which
        // are absent here, so friends past limit cannot be fetched.
        List<String> friends = mGraphFriends.get(user);
        JsonArray data = new JsonArray();
        for (int i = 0; friends != null && i < friends.size() && i < limit; i++) {
            data.add(person(friends.get(i)));
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("total_count", friends == null ? 0 : friends.size());
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.add("summary", summary);
        return result;
    }

    /**
     * The error object has only message, type and code; the public Graph API also includes an
     * fbtrace_id in it.
     */
    static JsonObject graphError(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", 190);
        JsonObject result = new JsonObject();
        result.add("error", error);
        return result;
    }

    private JsonObject person(String id) {
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        person.addProperty("name", mNames.containsKey(id) ? mNames.get(id) : id);
        return person;
    }

    private static List<String> strings(JsonArray array) {
        List<String> result = new ArrayList<String>();
        if (array != null) {
            for (JsonElement element : array) {
                if (!element.isJsonNull()) {
                    result.add(element.getAsString());
                }
            }
        }
        return result;
    }

    private static JsonArray array(List<String> values) {
        JsonArray result = new JsonArray();
        for (String value : values) {
            result.add(value);
        }
        return result;
    }
}
