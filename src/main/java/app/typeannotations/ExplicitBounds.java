/*
 * Declares a runtime-retained annotation for type uses and type parameters, tied through
 * ClassValue to LowerBoundType and marked with both explicit lower and upper bound kinds.
 */
package app.typeannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.BoundKind;
import qualifiers.Bounds;
import qualifiers.ClassValue;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ClassValue(LowerBoundType.class)
@Bounds({BoundKind.EXPLICIT_LOWER_BOUND, BoundKind.EXPLICIT_UPPER_BOUND})
public @interface ExplicitBounds {
}
