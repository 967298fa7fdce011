package app.meta.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marker annotation for methods and constructors, with the kinds of purity it covers. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Pure {
    // Pure declares no elements, so @Pure carries no Effect; this enum is only a type nested in
    // it.
    enum Effect {
        SIDE_EFFECT_FREE,
        DETERMINISTIC
    }
}
