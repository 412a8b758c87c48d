/*
 * Converts News to and from a flat JSON object using Gson's streaming reader and writer. write
 * calls preSerialize, then emits eight fields in a fixed order and hands img to the Gson adapter
 * for Image[]. _id is neither written nor read. read fills the instance it is given, one key at a
 * time, skips keys it does not know and ends with postDeserialize.
 */
package nl.pelnovio.data.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class NewsJsonAdapter extends BaseTypeAdapter<News> {

    /**
     * Supplies the Image[] adapter in both directions, so the "img" value is encoded by whatever
     * that Gson instance has registered for Image[].
     */
    private final Gson mGson;

    public NewsJsonAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter out, News value) throws IOException {
        // A null News becomes a JSON null rather than an empty object.
        if (value == null) {
            out.nullValue();
            return;
        }

        // Runs before any field is read, so any changes it makes to the fields appear in the
        // output.
        value.preSerialize();

        out.beginObject();
        out.name("image");
        out.value(value.image);
        out.name("ref");
        out.value(value.ref);
        out.name("img");
        // An array of objects can't go through out.value, so the registered adapter writes it,
        // including null.
        mGson.getAdapter(Image[].class).write(out, value.img);
        out.name("subtitle");
        out.value(value.subtitle);
        out.name("title");
        out.value(value.title);
        out.name("body");
        out.value(value.body);
        out.name("type");
        out.value(value.type);
        out.name("published_at");
        out.value(value.publishedAt);
        out.endObject();
    }

    @Override
    protected News newInstance() {
        return new News();
    }

    @Override
    public News read(JsonReader in, News instance) throws IOException {
        in.beginObject();
        // Each pass must consume exactly one name and its value, or the reader falls out of step
        // with the tokens.
        while (in.peek() != JsonToken.END_OBJECT) {
            String _name = in.nextName();
            if("image".equals(_name)) {
                // An explicit JSON null is consumed and leaves the field as it was. For example,
                // {"title":null} keeps a title the instance already had instead of clearing it.
                if (in.peek() != JsonToken.NULL) {
                    instance.image = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if("ref".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.ref = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if("img".equals(_name)) {
                // No null check here, because the Image[] adapter reads the NULL token itself.
                instance.img = mGson.getAdapter(Image[].class).read(in);
            } else if("subtitle".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.subtitle = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if("title".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.title = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if("body".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.body = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if("type".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.type = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if("published_at".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.publishedAt = in.nextString();
                } else {
                    in.nextNull();
                }
            } else {
                // An unknown key is skipped together with its whole value, including nested
                // objects or arrays.
                in.skipValue();
            }
        }
        in.endObject();
        // Runs only after every key is read and the closing brace is consumed.
        instance.postDeserialize();
        return instance;
    }
}
