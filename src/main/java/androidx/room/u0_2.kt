/*
 * Marker annotation for functions or classes, kept in compiled output but hidden from reflection.
 */
package androidx.room

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class u0_2
