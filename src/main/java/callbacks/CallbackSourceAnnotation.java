/*
 * Annotation with SOURCE retention; the compiler drops it from class files.
 */
package callbacks;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CallbackSourceAnnotation {}
