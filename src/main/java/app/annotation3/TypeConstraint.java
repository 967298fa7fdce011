/*
 * Element-free annotation for type uses and type parameters, kept at run time; its meta
 * annotations list the primitive and string categories, all eight primitive type kinds, and
 * TypeMarker as class value, while LowerBoundType names this type in its own ClassValue.
 */
package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.Bound;
import meta.CategoryFilter;
import meta.ClassValue;
import meta.TypeCategory;
import meta.TypeKind;

/**
 * Type annotation that can be used with TYPE_USE and TYPE_PARAMETER.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@CategoryFilter({
    TypeCategory.PRIMITIVE,
    TypeCategory.STRING
})
@Bound(typeKinds = {
    TypeKind.BOOLEAN,
    TypeKind.BYTE,
    TypeKind.CHAR,
    TypeKind.DOUBLE,
    TypeKind.FLOAT,
    TypeKind.INT,
    TypeKind.LONG,
    TypeKind.SHORT
})
@ClassValue(TypeMarker.class)
public @interface TypeConstraint {
}
