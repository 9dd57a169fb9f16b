package androidx.lifecycle

interface w {
    /**
     * Returns the Lifecycle of the provider.
     *
     * @return The lifecycle of the provider.
     */
    fun getLifecycle(): Lifecycle
}
