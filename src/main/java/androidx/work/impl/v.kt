package androidx.work.impl

/**
 * Marker interface.
 */
interface v
