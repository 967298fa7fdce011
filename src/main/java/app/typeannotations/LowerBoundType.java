/*
 * Declares a runtime-retained annotation for type uses and type parameters, filtered to the null
 * type category, carrying the lower bound kind, an empty ClassValue and the Marker
 * meta-annotation.
 */
package app.typeannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.Bound;
import qualifiers.BoundKind;
import qualifiers.CategoryFilter;
import qualifiers.ClassValue;
import qualifiers.Marker;
import qualifiers.TypeCategory;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@CategoryFilter(TypeCategory.NULL)
@Bound(BoundKind.LOWER_BOUND)
@ClassValue({})
@Marker
public @interface LowerBoundType {
}
