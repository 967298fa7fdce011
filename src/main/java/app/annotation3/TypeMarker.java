/*
 * Element-free type-use marker kept at run time; its empty ClassValue ends the chain that runs
 * from LowerBoundType through TypeConstraint to here.
 */
package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ClassValue;
import meta.Flags;
import meta.Marker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Marker
@ClassValue({})
@Flags
public @interface TypeMarker {
}
