package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q5.f0_2;
import q5.q_2;

/**
 * Source retention only; the empty target allows no ordinary declaration site.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({})
@f0_2({})
@q_2
public @interface SourceRetainedMarker {
}
