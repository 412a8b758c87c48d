/*
 * Converts a Plan to and from a JSON object with Gson's streaming reader and writer, using the
 * table's column names as keys. write calls the item's preSerialize hook and then emits thirteen
 * fields. read fills a given instance field by field and calls postDeserialize at the end. The _id
 * field is neither written nor read back, so ids do not pass through this JSON.
 */
package nl.pelnovio.data.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class PlanJsonAdapter extends BaseTypeAdapter<Plan> {

    private final Gson mGson;


    public PlanJsonAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter out, Plan value) throws IOException {
        // A null Plan becomes a JSON null literal rather than an empty object.
        if (value == null) {
            out.nullValue();
        } else {
            // preSerialize runs before the first field is read, so any field it changes is written
            // with its new value.
            value.preSerialize();

            out.beginObject();

            // Keys match the table column names, but their order differs from the column order, so
            // readers must match by name.
            out.name("location_reference");
            out.value(value.locationReference);
            out.name("start_epoch");
            out.value(value.startEpoch);
            out.name("social_reference");
            out.value(value.socialReference);
            out.name("act_reference");
            out.value(value.actReference);
            out.name("reference");
            out.value(value.reference);
            out.name("duration");
            out.value(value.duration);
            out.name("end_timestamp");
            out.value(value.end_timestamp);
            out.name("end_epoch");
            out.value(value.endEpoch);
            out.name("last_update");
            out.value(value.lastUpdate);
            out.name("day_index");
            out.value(value.dayIndex);
            out.name("location");
            out.value(value.location);
            out.name("favorite");
            out.value(value.favorite);
            out.name("timestamp");
            out.value(value.timestamp);

            out.endObject();
        }
    }

    @Override
    protected Plan newInstance() {
        // Gives the base class a fresh, unfilled Plan for read to populate.
        return new Plan();
    }

    @Override
    public Plan read(JsonReader in, Plan instance) throws IOException {
        in.beginObject();
        // Reads name-value pairs until the closing brace. Each known name consumes exactly one
        // value and then continues, so the reader stays aligned on the next name.
        while (in.peek() != JsonToken.END_OBJECT) {
            String _name = in.nextName();
            if ("location_reference".equals(_name)) {
                // A JSON null is consumed with nextNull and leaves the field as it was, so a
                // reused instance keeps its earlier value.
                if (in.peek() != JsonToken.NULL) {
                    instance.locationReference = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("start_epoch".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // nextLong also accepts a number written as a JSON string. It throws
                    // NumberFormatException when the value does not fit in a long.
                    instance.startEpoch = in.nextLong();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("social_reference".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.socialReference = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("act_reference".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.actReference = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("reference".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.reference = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("duration".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.duration = in.nextInt();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("end_timestamp".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.end_timestamp = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("end_epoch".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.endEpoch = in.nextLong();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("last_update".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.lastUpdate = in.nextLong();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("day_index".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.dayIndex = in.nextInt();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("location".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.location = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("favorite".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // nextBoolean accepts only true or false; a string or number here throws
                    // IllegalStateException.
                    instance.favorite = in.nextBoolean();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("timestamp".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.timestamp = in.nextString();
                } else {
                    in.nextNull();
                }
                continue;
            }
            // Unknown names, _id included, have their whole value skipped, including nested
            // objects or arrays, so extra keys do not break parsing.
            in.skipValue();
        }
        in.endObject();
        // postDeserialize runs only after the closing brace has been read, so it sees every field
        // that was set from JSON.
        instance.postDeserialize();
        return instance;
    }
}
