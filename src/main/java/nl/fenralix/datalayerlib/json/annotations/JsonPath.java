package nl.fenralix.datalayerlib.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON key of a field, as a dotted path: "links.youtube" is the key "youtube" inside the
 * object under "links". Fields without it use their name in snake_case.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface JsonPath {
    String value();
}
