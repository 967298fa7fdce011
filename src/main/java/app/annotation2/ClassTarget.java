package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q5.f0_2;

/**
 * Runtime retention keeps it visible to reflection. It names WildcardMarker in its f0_2
 * meta-annotation.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@f0_2(WildcardMarker.class)
public @interface ClassTarget {}
