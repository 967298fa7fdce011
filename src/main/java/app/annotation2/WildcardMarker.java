package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q5.f0_2;
import q5.h_2;
import q5.q_2;

/**
 * Ends the f0_2 chain with an empty list, so it names no further annotation.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@f0_2({})
@h_2
@q_2
public @interface WildcardMarker {}
