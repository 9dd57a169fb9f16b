package app.events

/**
 * Marker interface.
 */
interface Listener
