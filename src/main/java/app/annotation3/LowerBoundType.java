/*
 * Element-free annotation for type uses and type parameters, kept at run time; its meta
 * annotations name TypeConstraint as class value and give BoundKind.LOWER_BOUND.
 */
package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.Bound;
import meta.BoundKind;
import meta.ClassValue;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ClassValue(TypeConstraint.class)
@Bound(BoundKind.LOWER_BOUND)
public @interface LowerBoundType {
}
