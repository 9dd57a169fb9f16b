/*
 * Source-only annotation, dropped by the compiler before class files exist.
 */
package annotations.source;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarkerTwo {
}
