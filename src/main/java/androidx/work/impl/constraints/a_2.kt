package androidx.work.impl.constraints

/**
 * Listener that receives a new value.
 */
interface a_2<T> {
    /**
     * The parameter is Any rather than T, so implementations cast the value themselves.
     */
    fun a(value: Any)
}
