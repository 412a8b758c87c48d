/*
 * Converts a Location to and from a JSON object with the keys "ref" and "label". On write, a null
 * Location becomes JSON null, and preSerialize runs before any field is emitted. On read, the
 * adapter fills the instance it is given, skips keys it does not know, and calls postDeserialize
 * once the closing brace has been consumed.
 */
package nl.pelnovio.data.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class LocationJsonAdapter extends BaseTypeAdapter<Location> {

	private final Gson mGson;

	public LocationJsonAdapter(Gson gson) {
		mGson = gson;
	}

	@Override
	public void write(JsonWriter writer, Location value) throws IOException {
		if (value == null) {
			writer.nullValue();
			return;
		}
		// The hook runs before the fields are read, so any changes it makes to reference or label
		// end up in the output.
		value.preSerialize();
		writer.beginObject();

		writer.name("ref");
		writer.value(value.reference);
		writer.name("label");
		writer.value(value.label);

		writer.endObject();
	}

	@Override
	protected Location newInstance() {
		return new Location();
	}

	@Override
	public Location read(JsonReader reader, Location instance) throws IOException {
		reader.beginObject();
		while (reader.peek() != JsonToken.END_OBJECT) {
			String name = reader.nextName();
			if ("ref".equals(name)) {
				// A JSON null is consumed without assigning, so the field keeps whatever value the
				// instance already had.
				if (reader.peek() == JsonToken.NULL) {
					reader.nextNull();
				} else {
					instance.reference = reader.nextString();
				}
			} else if ("label".equals(name)) {
				if (reader.peek() == JsonToken.NULL) {
					reader.nextNull();
				} else {
					instance.label = reader.nextString();
				}
			} else {
				// Unknown keys are skipped, nested objects included, so extra server fields do not
				// break parsing.
				reader.skipValue();
			}
		}
		reader.endObject();
		instance.postDeserialize();
		return instance;
	}
}
