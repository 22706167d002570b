package app.marker

/**
 * A marker interface.
 */
interface Marker
