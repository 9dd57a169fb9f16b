/*
 * Annotation the compiler discards after parsing; it never reaches class files.
 */
package annotations.source;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarker {
}
