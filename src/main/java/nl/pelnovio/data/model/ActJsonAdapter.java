/*
 * Converts an Act to and from JSON using Gson's streaming reader and writer. write emits a fixed
 * object shape, and read fills a caller-supplied Act key by key, in whatever order the keys
 * arrive. The image and plan lists go through adapters looked up on the injected Gson. The YouTube
 * and Spotify links sit inside a nested "links" object. preSerialize runs before anything is
 * written, and postDeserialize runs after the whole object has been read.
 */
package nl.pelnovio.data.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class ActJsonAdapter extends BaseTypeAdapter<Act> {

    /**
     * Supplies the list adapters for the images and plans fields, in both write and read.
     */
    private final Gson mGson;

    public ActJsonAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter out, Act value) throws IOException {
        // A null Act becomes a JSON null, not an empty object.
        if (value == null) {
            out.nullValue();
            return;
        }
        // Called before any field is emitted, so whatever it sets on the Act is included in the
        // output.
        value.preSerialize();
        out.beginObject();
        out.name("reference");
        out.value(value.reference);
        out.name("img");
        // The raw ArrayList cast requires images to be an ArrayList or null; any other List
        // implementation fails the cast with a ClassCastException.
        mGson.getAdapter(new TypeToken<ArrayList<Image>>() {}).write(out, (ArrayList) value.images);
        out.name("plans");
        mGson.getAdapter(new TypeToken<ArrayList<Plan>>() {}).write(out, (ArrayList) value.plans);
        out.name("image_url");
        out.value(value.imageUrl);
        out.name("genre");
        out.value(value.genre);
        out.name("bio");
        out.value(value.bio);
        out.name("links");
        // The two links are nested, so the output has the shape
        // {"links":{"youtube":..,"spotify":..}}, which the "links" branch in read parses back.
        out.beginObject();
        out.name("youtube");
        out.value(value.linkYoutube);
        out.name("spotify");
        out.value(value.linkSpotify);
        out.endObject();
        out.name("plan_count");
        out.value(value.planCount);
        out.name("label");
        out.value(value.label);
        out.endObject();
    }

    @Override
    protected Act newInstance() {
        return new Act();
    }

    @Override
    public Act read(JsonReader in, Act instance) throws IOException {
        in.beginObject();
        // Keys may come in any order; unrecognised keys are skipped with skipValue, so extra
        // server fields do no harm.
        while (in.peek() != JsonToken.END_OBJECT) {
            String jsonKey = in.nextName();
            if ("reference".equals(jsonKey)) {
                // A JSON null is consumed but not assigned, so the field keeps whatever value the
                // instance already had.
                if (in.peek() != JsonToken.NULL) {
                    instance.reference = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("img".equals(jsonKey)) {
                // Gson's collection adapter turns a JSON null here into a null list.
                instance.images = mGson.getAdapter(new TypeToken<ArrayList<Image>>() {}).read(in);
            } else if ("plans".equals(jsonKey)) {
                instance.plans = mGson.getAdapter(new TypeToken<ArrayList<Plan>>() {}).read(in);
            } else if ("image_url".equals(jsonKey)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.imageUrl = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("genre".equals(jsonKey)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.genre = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("bio".equals(jsonKey)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.bio = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("links".equals(jsonKey)) {
                // Reuses jsonKey for the inner keys; this is harmless because the outer branch has
                // already been chosen.
                in.beginObject();
                while (in.peek() != JsonToken.END_OBJECT) {
                    jsonKey = in.nextName();
                    if ("youtube".equals(jsonKey)) {
                        if (in.peek() != JsonToken.NULL) {
                            instance.linkYoutube = in.nextString();
                        } else {
                            in.nextNull();
                        }
                    } else if ("spotify".equals(jsonKey)) {
                        if (in.peek() != JsonToken.NULL) {
                            instance.linkSpotify = in.nextString();
                        } else {
                            in.nextNull();
                        }
                    } else {
                        in.skipValue();
                    }
                }
                in.endObject();
            } else if ("plan_count".equals(jsonKey)) {
                if (in.peek() != JsonToken.NULL) {
                    // nextInt also accepts a quoted number such as "12", but a fractional value
                    // like 3.5 throws NumberFormatException.
                    instance.planCount = in.nextInt();
                } else {
                    in.nextNull();
                }
            } else if ("label".equals(jsonKey)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.label = in.nextString();
                } else {
                    in.nextNull();
                }
            } else {
                in.skipValue();
            }
        }
        in.endObject();
        // Runs only after the closing brace, so it sees every field that was set above.
        instance.postDeserialize();
        return instance;
    }
}
