/*
 * Parameter-only documented marker, stored in class files with CLASS retention and hidden from
 * reflection.
 */
package annotations.flags;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
public @interface ParamMarker {}
