/*
 * Class-only marker annotation kept in compiled output but hidden from runtime reflection.
 */
package androidx.room

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class i_2
