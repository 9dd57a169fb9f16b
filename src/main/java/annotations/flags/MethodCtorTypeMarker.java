/*
 * Documented marker allowed on methods, constructors and type declarations; it is kept in class
 * files but is invisible to runtime reflection.
 */
package annotations.flags;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface MethodCtorTypeMarker {}
