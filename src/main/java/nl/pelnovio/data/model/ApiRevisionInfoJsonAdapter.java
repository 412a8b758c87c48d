/*
 * Converts ApiRevisionInfo to and from a JSON object with the keys id, revision and status. write
 * calls preSerialize before it emits the fields, and read calls postDeserialize after it has
 * consumed the whole object. read fills the model it is given, and newInstance supplies a fresh
 * ApiRevisionInfo for that purpose.
 */
package nl.pelnovio.data.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

/**
 * JSON reader and writer for {@link ApiRevisionInfo}.
 */
public class ApiRevisionInfoJsonAdapter extends BaseTypeAdapter<ApiRevisionInfo> {
    private final Gson mGson;

    public ApiRevisionInfoJsonAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter writer, ApiRevisionInfo model) throws IOException {
        // A null model is written as a JSON null, not as an empty object.
        if (model == null) {
            writer.nullValue();
            return;
        }

        model.preSerialize();

        writer.beginObject();
        writer.name("id");
        writer.value(model.id);
        writer.name("revision");
        writer.value(model.revision);
        writer.name("status");
        writer.value(model.status);
        writer.endObject();
    }

    @Override
    protected ApiRevisionInfo newInstance() {
        return new ApiRevisionInfo();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public ApiRevisionInfo read(JsonReader reader, ApiRevisionInfo model) throws IOException {
        reader.beginObject();
        // Keys may come in any order; any key other than the three known ones has its value
        // skipped, so extra fields do not break parsing.
        while (reader.peek() != JsonToken.END_OBJECT) {
            String name = reader.nextName();

            if ("id".equals(name)) {
                // A JSON null leaves the field at its current value, but nextNull must still
                // consume the token before the next name is read.
                if (reader.peek() != JsonToken.NULL) {
                    model.id = reader.nextLong();
                } else {
                    reader.nextNull();
                }
            } else if ("revision".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    model.revision = reader.nextInt();
                } else {
                    reader.nextNull();
                }
            } else if ("status".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    model.status = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();

        // This runs only after endObject, so the hook sees every field that was read.
        model.postDeserialize();

        return model;
    }
}
