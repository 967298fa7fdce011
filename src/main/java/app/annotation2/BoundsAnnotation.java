package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q5.e_2;
import q5.f0_2;
import q5.g0_2;
import q5.i0_2;

/**
 * Names ClassTarget in f0_2, which in turn names WildcardMarker, so the three form a chain ending
 * at WildcardMarker.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@e_2(i0_2.LOWER_BOUND)
@f0_2(ClassTarget.class)
@g0_2({i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND})
public @interface BoundsAnnotation {}
