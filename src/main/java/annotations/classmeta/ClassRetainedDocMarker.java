/*
 * Documented marker for type declarations that the compiler writes into the class file but
 * reflection cannot read at run time.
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
public @interface ClassRetainedDocMarker {
}
