/*
 * Same shape as TypeUseLabels but a distinct type, so a reflective lookup for one never returns
 * the other.
 */
package app.meta.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Type-use annotation carrying a list of string values. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseTags {
    // An empty array is allowed: @TypeUseTags({}) is legal and reads back as a zero-length array.
    String[] value();
}
