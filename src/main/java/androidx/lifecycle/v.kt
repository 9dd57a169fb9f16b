package androidx.lifecycle

/**
 * Marker interface.
 */
interface v
