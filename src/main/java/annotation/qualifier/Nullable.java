/*
 * Runtime-retained annotation for type uses and type parameters. It names NullabilityDefault
 * through ClassRefMeta rather than ClassListMeta, and carries no Marker.
 */
package annotation.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ClassRefMeta;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ClassRefMeta(NullabilityDefault.class)
public @interface Nullable {
}
