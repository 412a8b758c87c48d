package nl.fenralix.datalayerlib.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * Gson adapter for a model that is filled in place: read creates an instance and hands it to
 * read(JsonReader, T).
 */
public abstract class BaseTypeAdapter<T> extends TypeAdapter<T> {

    /**
     * A new, empty model to read into.
     */
    protected abstract T newInstance();

    /**
     * Reads one JSON object into instance and returns it.
     */
    public abstract T read(JsonReader in, T instance) throws IOException;

    /**
     * A JSON null gives null; anything else is read into a new instance.
     */
    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return read(in, newInstance());
    }
}
