/*
 * Converts between Image objects and a JSON object with "purpose", "mime_type" and "url" strings
 * plus a nested "dimensions" object holding integer "width" and "height". Writing calls the
 * Image's preSerialize hook and then emits the fields in a fixed order. Reading fills an instance
 * supplied by the caller, accepts keys in any order and skips keys it does not know. It then calls
 * postDeserialize once the closing brace has been consumed.
 */
package nl.pelnovio.data.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class ImageJsonAdapter extends BaseTypeAdapter<Image> {
    private final Gson mGson;

    public ImageJsonAdapter(Gson gson) {
        this.mGson = gson;
    }

    @Override
    public void write(JsonWriter out, Image value) throws IOException {
        // A null Image becomes a JSON null rather than an empty object.
        if (value == null) {
            out.nullValue();
        } else {
            // The hook runs before any field is written, so whatever it changes on the Image shows
            // up in the output.
            value.preSerialize();
            out.beginObject();
            out.name("purpose");
            out.value(value.purpose);
            out.name("mime_type");
            out.value(value.mimeType);
            out.name("url");
            out.value(value.url);
            // Width and height are nested one level down, which is the same shape that read
            // expects.
            out.name("dimensions");
            out.beginObject();
            out.name("width");
            out.value(value.width);
            out.name("height");
            out.value(value.height);
            out.endObject();
            out.endObject();
        }
    }

    @Override
    protected Image newInstance() {
        return new Image();
    }

    @Override
    public Image read(JsonReader in, Image instance) throws IOException {
        in.beginObject();

        while (in.peek() != JsonToken.END_OBJECT) {
            String nextName = in.nextName();
            if ("purpose".equals(nextName)) {
                // A null token must still be consumed with nextNull, or the reader would stay on
                // it and the loop would fail on the next nextName.
                if (in.peek() != JsonToken.NULL) {
                    instance.purpose = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("mime_type".equals(nextName)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.mimeType = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("url".equals(nextName)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.url = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("dimensions".equals(nextName)) {
                // Unlike the string fields, dimensions is not checked for null here, so it has to
                // be a JSON object for beginObject to succeed.
                in.beginObject();

                while (in.peek() != JsonToken.END_OBJECT) {
                    String dimensionName = in.nextName();
                    if ("width".equals(dimensionName)) {
                        if (in.peek() != JsonToken.NULL) {
                            // nextInt throws for a value with no exact int form, such as 12.5.
                            instance.width = in.nextInt();
                        } else {
                            in.nextNull();
                        }
                    } else if ("height".equals(dimensionName)) {
                        if (in.peek() != JsonToken.NULL) {
                            instance.height = in.nextInt();
                        } else {
                            in.nextNull();
                        }
                    } else {
                        // Unknown keys inside dimensions are skipped whole, including any nested
                        // value, so the inner loop stays aligned.
                        in.skipValue();
                    }
                }
                in.endObject();
            } else {
                in.skipValue();
            }
        }

        in.endObject();
        // postDeserialize runs only after every field has been read and the object closed.
        instance.postDeserialize();
        return instance;
    }
}
