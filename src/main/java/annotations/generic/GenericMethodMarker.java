/*
 * Documented marker for methods only, with runtime retention so Method.isAnnotationPresent can
 * detect it while running.
 */
package annotations.generic;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GenericMethodMarker {}
