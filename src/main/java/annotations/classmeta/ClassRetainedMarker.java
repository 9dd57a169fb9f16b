/*
 * Documented marker for type declarations only; CLASS retention keeps it in class files while
 * runtime reflection never reports it.
 */
package annotations.classmeta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ClassRetainedMarker {
}
