/*
 * STAND-IN, NOT THE REAL THING: part of the local replacement for the outside guide server (see
 * StubServer). Holds the guide revisions stored in stubs/server/data/guide/revision-N.json and
 * computes the update between two of them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each revision file is a full guide: {"act":[..],"location":[..],"plan":[..],"api_revision_info":{..}}.
 * Acts and plans are keyed by "reference", locations by "ref".
 */
class GuideRevisions {

    private static final Pattern FILE_NAME = Pattern.compile("revision-(\\d+)\\.json");
    private static final String[][] SECTIONS = {{"act", "reference"}, {"plan", "reference"}, {"location", "ref"}};

    private final TreeMap<Integer, JsonObject> mRevisions = new TreeMap<Integer, JsonObject>();

    GuideRevisions(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                Matcher m = FILE_NAME.matcher(file.getName());
                if (m.matches()) {
                    mRevisions.put(Integer.parseInt(m.group(1)), StubServer.readJson(file).getAsJsonObject());
                }
            }
        }
        if (mRevisions.isEmpty()) {
            throw new IOException("no guide revisions (revision-N.json) in " + dir);
        }
    }

    JsonObject newest() {
        return mRevisions.lastEntry().getValue();
    }

    JsonElement newestRevisionInfo() {
        return newest().get("api_revision_info");
    }

    /**
     * The changes from the given revision to the newest. The base is the newest stored revision
     * not above the requested one; below the oldest, everything counts as added.
     */
    JsonObject updateSince(int revision) {
        Map.Entry<Integer, JsonObject> base = mRevisions.floorEntry(revision);
        JsonObject from = base == null ? new JsonObject() : base.getValue();
        JsonObject to = newest();

        JsonObject update = new JsonObject();
        for (String[] section : SECTIONS) {
            update.add(section[0], diff(index(from, section[0], section[1]), index(to, section[0], section[1])));
        }
        update.add("api_revision_info", newestRevisionInfo());
        return update;
    }

    private static JsonObject diff(Map<String, JsonElement> from, Map<String, JsonElement> to) {
        JsonArray added = new JsonArray();
        JsonArray modified = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : to.entrySet()) {
            JsonElement old = from.get(entry.getKey());
            if (old == null) {
                added.add(entry.getValue());
            } else if (!old.equals(entry.getValue())) {
                modified.add(entry.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            if (!to.containsKey(entry.getKey())) {
                deleted.add(entry.getValue());
            }
        }
        JsonObject result = new JsonObject();
        result.add("added", added);
        result.add("modified", modified);
        result.add("deleted", deleted);
        return result;
    }

    private static Map<String, JsonElement> index(JsonObject guide, String section, String key) {
        Map<String, JsonElement> result = new LinkedHashMap<String, JsonElement>();
        JsonElement list = guide.get(section);
        if (list != null && list.isJsonArray()) {
            for (JsonElement item : list.getAsJsonArray()) {
                result.put(item.getAsJsonObject().get(key).getAsString(), item);
            }
        }
        return result;
    }
}
