package app.events

/**
 * Marker interface.
 */
interface Tag
