package app.marker

/**
 * A marker interface.
 */
interface PairedTypedMarker<P, Q>
