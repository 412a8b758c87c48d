/*
 * Gson deserializer that reads a JSON value as text and parses it into a Date. It tries a pattern
 * with a numeric zone offset first, then a day-first pattern with no zone.
 */
package nl.pelnovio.data.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTypeAdapter  implements JsonDeserializer<Date> {

    final SimpleDateFormat defaultSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    final SimpleDateFormat botSdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String dateString = json.getAsString();
        Date parsed;
        try {
            parsed = defaultSdf.parse(dateString);
        } catch (ParseException e) {
            try {
                parsed = botSdf.parse(dateString);
            } catch (ParseException e1) {
                // Text that matches neither pattern gives null instead of a JsonParseException, so
                // the Date field stays empty.
                parsed = null;
            }
        }
        return parsed;
    }
}
