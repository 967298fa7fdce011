/*
 * Declares a runtime-retained annotation for type uses and type parameters, marked with the
 * receiver and return bound kinds and with ClassRefMeta.
 */
package app.typeannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.BoundKind;
import qualifiers.Bounds;
import qualifiers.ClassRefMeta;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Bounds({BoundKind.RECEIVER, BoundKind.RETURN})
@ClassRefMeta
public @interface ReceiverReturnType {
}
