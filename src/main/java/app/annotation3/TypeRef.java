/*
 * Element-free type-use and type-parameter annotation, kept at run time, whose ClassRefMeta meta
 * annotation names TypeMarker.
 */
package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ClassRefMeta;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ClassRefMeta(TypeMarker.class)
public @interface TypeRef {
}
