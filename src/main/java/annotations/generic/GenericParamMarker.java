/*
 * Documented runtime marker for methods or single parameters; on a parameter it appears in
 * Method.getParameterAnnotations.
 */
package annotations.generic;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface GenericParamMarker {}
