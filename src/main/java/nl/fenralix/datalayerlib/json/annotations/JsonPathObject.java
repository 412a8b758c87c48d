package nl.fenralix.datalayerlib.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model that has a generated JSON adapter (a BaseTypeAdapter subclass) that reads and
 * writes its fields by their JSON paths.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface JsonPathObject {
}
