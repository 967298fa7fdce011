/*
 * Runtime-retained annotation for type uses and type parameters. Its meta-annotations list
 * NullabilityDefault through ClassListMeta and add Marker.
 */
package annotation.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ClassListMeta;
import meta.Marker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ClassListMeta(NullabilityDefault.class)
@Marker
public @interface NonNull {}
