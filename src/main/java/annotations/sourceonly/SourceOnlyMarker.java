/*
 * Annotation with SOURCE retention, so no class file records it.
 */
package annotations.sourceonly;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker {}
