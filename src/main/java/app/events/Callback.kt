package app.events

/**
 * Marker interface.
 */
interface Callback
