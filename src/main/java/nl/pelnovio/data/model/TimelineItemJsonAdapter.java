/*
 * Converts TimelineItem objects to and from a JSON object with a Gson streaming writer and reader.
 * write calls preSerialize and then emits a fixed set of keys in a fixed order. read walks the
 * keys of one object in any order, fills the instance it is given, and calls postDeserialize at
 * the end. The JSON key item_time carries timestampVisible, and item_type carries itemType, whose
 * value goes through whatever Gson adapter is registered for TimelineItemSkeleton.Type.
 */
package nl.pelnovio.data.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class TimelineItemJsonAdapter extends BaseTypeAdapter<TimelineItem> {

    /**
     * Used in this class only to look up the adapter for TimelineItemSkeleton.Type, so this Gson
     * must be able to supply one.
     */
    private final Gson mGson;

    public TimelineItemJsonAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter out, TimelineItem instance) throws IOException {
        // A null item becomes a JSON null value rather than an empty object.
        if (instance == null) {
            out.nullValue();
        } else {
            // preSerialize runs before any key is written, so whatever it changes on the item is
            // what gets serialized.
            instance.preSerialize();
            out.beginObject();
            out.name("image");
            out.value(instance.image);
            out.name("artist_name");
            out.value(instance.artistName);
            out.name("item_type");
            mGson.getAdapter(TimelineItemSkeleton.Type.class).write(out, instance.itemType);
            out.name("active");
            out.value(instance.active);
            out.name("title");
            out.value(instance.title);
            out.name("type");
            out.value(instance.type);
            out.name("timestamp_start");
            out.value(instance.timestampStart);
            out.name("reference");
            out.value(instance.reference);
            out.name("artist_reference");
            out.value(instance.artistReference);
            out.name("extra");
            out.value(instance.extra);
            // timestampVisible goes out under item_time, and read maps that key back to the same
            // field.
            out.name("item_time");
            out.value(instance.timestampVisible);
            out.name("location");
            out.value(instance.location);
            out.name("timestamp_end");
            out.value(instance.timestampEnd);
            out.endObject();
        }
    }

    /**
     * Returns a new empty item; read fills whatever instance it is handed and keeps any field
     * whose key is absent or null.
     */
    @Override
    protected TimelineItem newInstance() {
        return new TimelineItem();
    }

    @Override
    public TimelineItem read(JsonReader in, TimelineItem instance) throws IOException {
        // The reader must be positioned at the start of an object; a null or any other token makes
        // beginObject throw IllegalStateException.
        in.beginObject();
        while (in.peek() != JsonToken.END_OBJECT) {
            String _name = in.nextName();
            if ("image".equals(_name)) {
                // A JSON null is consumed with nextNull and leaves the field at its current value
                // rather than clearing it.
                if (in.peek() != JsonToken.NULL) {
                    instance.image = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("artist_name".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.artistName = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("item_type".equals(_name)) {
                // item_type is read with no null check here, so a null value is handled by that
                // Gson adapter.
                instance.itemType = mGson.getAdapter(TimelineItemSkeleton.Type.class).read(in);
                continue;
            } else if ("active".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.active = in.nextBoolean();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("title".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.title = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("type".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // nextInt throws NumberFormatException when the value is not a whole number
                    // that fits in an int, for example 2.5.
                    instance.type = in.nextInt();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("timestamp_start".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // nextLong also accepts a quoted number such as "42" and parses it from the
                    // string.
                    instance.timestampStart = in.nextLong();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("reference".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.reference = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("artist_reference".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.artistReference = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("extra".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.extra = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("item_time".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.timestampVisible = in.nextLong();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("location".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.location = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            } else if ("timestamp_end".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.timestampEnd = in.nextLong();
                } else {
                    in.nextNull();
                }
                continue;
            }
            // Any key not matched above falls through to skipValue, which consumes its whole
            // value, nested ones included, so the loop lands on the next name.
            in.skipValue();
        }
        in.endObject();
        // postDeserialize runs only after the whole object is consumed, so it sees every field
        // that was read.
        instance.postDeserialize();
        return instance;
    }
}
