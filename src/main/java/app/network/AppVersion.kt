/*
 * Exposes a version integer, settable only here, used as LoginCallback's request code.
 */
package app.network

object AppVersion {
    var version: Int = 1
        private set
}
