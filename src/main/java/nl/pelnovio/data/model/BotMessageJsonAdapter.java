/*
 * Converts BotMessage to and from JSON, using the Gson instance it is given for nested values.
 * write calls preSerialize and then emits the fields in a fixed order. read consumes one JSON
 * object into an instance it is passed, skips names it does not know, and calls postDeserialize
 * once the object is closed. The JSON carries date, reference and responses, which have no
 * matching column in BotMessageColumns, so those values exist only in JSON and not in database
 * rows.
 */
package nl.pelnovio.data.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class BotMessageJsonAdapter extends BaseTypeAdapter<BotMessage> {

    /**
     * Supplies the adapters for date and for the responses list. This class writes and reads every
     * other field directly.
     */
    private final Gson mGson;

    public BotMessageJsonAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter writer, BotMessage value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            // Runs before any field is written, so changes that preSerialize makes to value show
            // up in the JSON.
            value.preSerialize();

            writer.beginObject();
            // The date is written by whatever Date adapter this Gson has, so its format depends on
            // how that Gson was configured.
            writer.name("date");
            mGson.getAdapter(Date.class).write(writer, value.date);
            writer.name("reference");
            writer.value(value.reference);
            writer.name("image");
            writer.value(value.image);
            writer.name("sender");
            writer.value(value.sender);
            writer.name("action");
            writer.value(value.action);


            writer.name("responses");
            // The anonymous subclass keeps the generic type ArrayList<BotMessage>, so Gson looks
            // up a list adapter for that element type rather than a raw list adapter.
            TypeToken<ArrayList<BotMessage>> responsestoken = new TypeToken<ArrayList<BotMessage>>() {
            };
            mGson.getAdapter(responsestoken).write(writer, (ArrayList<BotMessage>) value.responses);
            writer.name("id");
            writer.value(value.id);
            writer.name("body");
            writer.value(value.body);
            writer.name("scheduled_date");
            writer.value(value.scheduledDate);
            writer.name("type");
            writer.value(value.type);
            writer.name("initial_message");
            writer.value(value.initialMessage);
            writer.endObject();
        }
    }

    @Override
    protected BotMessage newInstance() {
        return new BotMessage();
    }

    @Override
    public BotMessage read(JsonReader reader, BotMessage instance) throws IOException {

        // Reads name and value pairs until END_OBJECT. Keys may come in any order, and a key that
        // is missing leaves the field on instance as it was.
        reader.beginObject();

        while (reader.peek() != JsonToken.END_OBJECT) {
            String name = reader.nextName();

            if ("date".equals(name)) {
                // date and responses are handed to Gson's adapters without a null check here, so
                // those adapters handle whatever token comes next.
                instance.date = mGson.getAdapter(Date.class).read(reader);
            } else if ("reference".equals(name)) {
                // An explicit JSON null is consumed and ignored, so the field keeps its earlier
                // value instead of being set to null. Each of the other plain fields follows the
                // same pattern.
                if (reader.peek() != JsonToken.NULL) {
                    instance.reference = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("image".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.image = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("sender".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.sender = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("action".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.action = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("responses".equals(name)) {
                TypeToken<ArrayList<BotMessage>> responsestoken = new TypeToken<ArrayList<BotMessage>>() {
                };
                instance.responses = mGson.getAdapter(responsestoken).read(reader);
            } else if ("id".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.id = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("body".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.body = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("scheduled_date".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.scheduledDate = reader.nextLong();
                } else {
                    reader.nextNull();
                }
            } else if ("type".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.type = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("initial_message".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.initialMessage = reader.nextBoolean();
                } else {
                    reader.nextNull();
                }
            } else {
                // Unknown keys are skipped together with their whole value, nested objects
                // included, so reading can continue with the next key.
                reader.skipValue();
            }
        }

        reader.endObject();

        // Runs after endObject, so postDeserialize sees every field that was read.
        instance.postDeserialize();

        return instance;
    }
}
