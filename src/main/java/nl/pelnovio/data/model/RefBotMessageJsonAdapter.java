/*
 * Converts RefBotMessage to and from a JSON object carrying only the parent_reference and
 * child_reference fields. The model's preSerialize and postDeserialize hooks run around each
 * conversion. Reading fills a given instance field by field and tolerates unknown keys and JSON
 * nulls.
 */
package nl.pelnovio.data.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

/**
 * JsonAdapter implementation for the RefBotMessage model.
 */
public class RefBotMessageJsonAdapter extends BaseTypeAdapter<RefBotMessage> {
    private final Gson mGson;

    public RefBotMessageJsonAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter out, RefBotMessage value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        // Runs before any field is written, so the hook can adjust the values that go out.
        value.preSerialize();
        out.beginObject();
        // Only the two references are written; _id is not part of the JSON.
        out.name("parent_reference"); out.value(value.parentReference);
        out.name("child_reference"); out.value(value.childReference);
        out.endObject();
    }

    @Override
    protected RefBotMessage newInstance() {
        return new RefBotMessage();
    }

    @Override
    public RefBotMessage read(JsonReader in, RefBotMessage instance) throws IOException {
        in.beginObject();
        while (in.peek() != JsonToken.END_OBJECT) {
            String name = in.nextName();
            if ("parent_reference".equals(name)) {
                // A JSON null is consumed and leaves the field as it already was in the passed
                // instance.
                if (in.peek() != JsonToken.NULL) {
                    instance.parentReference = in.nextString();
                } else {
                    in.nextNull();
                }
            } else
            if ("child_reference".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.childReference = in.nextString();
                } else {
                    in.nextNull();
                }
            } else {
                // Unknown keys are skipped whole, nested objects and arrays included, so extra
                // fields do not break parsing.
                in.skipValue();
            }
        }
        in.endObject();
        // Runs only after the closing brace is consumed, once every known field has been read.
        instance.postDeserialize();
        return instance;
    }
}
