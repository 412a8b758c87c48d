package nl.fenralix.datalayerlib.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a table column, named after the field in snake_case.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * A sum of: 1 = the column is UNIQUE, 4 = a getBy&lt;Field&gt; lookup is generated for it,
     * 16 = the column may hold NULL (a boxed field).
     */
    int flags() default 0;
}
