/*
 * Runtime-retained annotation with no members for type uses and type parameters, whose
 * ClassListMeta meta-annotation is given an empty list.
 */
package annotation.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ClassListMeta;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ClassListMeta({})
public @interface NullabilityDefault {
}
