package app.marker

/**
 * A marker interface.
 */
interface TypedMarker<Q>
