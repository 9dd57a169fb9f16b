/*
 * Method-only documented marker with runtime retention, visible to reflection on each annotated
 * Method.
 */
package annotations.methodruntime;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodRuntimeMarkerA {}
