/*
 * Checker Framework qualifier kept only in source; its empty @Target admits no declaration site,
 * and @InvisibleQualifier hides it from printed types.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.InvisibleQualifier;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({})
@SubtypeOf({})
@InvisibleQualifier
public @interface SourceRetainedMarker {
}
