/*
 * Converts BotConversation to and from JSON using Gson's streaming reader and writer. write calls
 * preSerialize and then emits reference, active, active_since and timestamp; _id is not written.
 * read fills an instance it is given: it skips unknown names, leaves a field unchanged when its
 * JSON value is null, and then calls postDeserialize.
 */
package nl.pelnovio.data.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

/**
 * Json TypeAdapter for BotConversation.
 */
public class BotConversationJsonAdapter extends BaseTypeAdapter<BotConversation> {

    private final Gson mGson;

    public BotConversationJsonAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter out, BotConversation value) throws IOException {
        if (value == null) {
            // A null model is written as JSON null rather than an empty object.
            out.nullValue();
            return;
        }

        // Runs before any field is emitted, so any change it makes to the values is what gets
        // written.
        value.preSerialize();

        out.beginObject();

        out.name("reference");
        out.value(value.reference);

        out.name("active");
        out.value(value.active);

        out.name("active_since");
        // A null activeSince is written as "active_since": null.
        out.value(value.activeSince);

        out.name("timestamp");
        out.value(value.timestamp);

        out.endObject();
    }

    @Override
    protected BotConversation newInstance() {
        return new BotConversation();
    }

    @Override
    public BotConversation read(JsonReader in, BotConversation instance) throws IOException {
        in.beginObject();
        while (in.peek() != JsonToken.END_OBJECT) {
            String _name = in.nextName();
            if ("reference".equals(_name)) {
                // A null token must still be consumed with nextNull to keep the reader in step;
                // the field keeps its prior value.
                if (in.peek() != JsonToken.NULL) {
                    instance.reference = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("active".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.active = in.nextBoolean();
                } else {
                    in.nextNull();
                }
            } else if ("active_since".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.activeSince = in.nextLong();
                } else {
                    in.nextNull();
                }
            } else if ("timestamp".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.timestamp = in.nextLong();
                } else {
                    in.nextNull();
                }
            } else {
                // Unknown names such as "_id" are skipped together with any nested value.
                in.skipValue();
            }
        }
        in.endObject();

        // Runs only after the whole object has been consumed.
        instance.postDeserialize();
        return instance;
    }
}
