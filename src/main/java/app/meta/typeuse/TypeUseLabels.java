/*
 * RUNTIME retention keeps these labels readable by reflection, for example through the
 * AnnotatedType of a field or parameter.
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
public @interface TypeUseLabels {
    // Because the element is named value, callers may omit the name and pass one string without
    // braces, as in @TypeUseLabels("x").
    String[] value();
}
