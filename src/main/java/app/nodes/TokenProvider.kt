/*
 * Holds one mutable token; DbKeyProvider.getKey returns its current value on each call.
 */
package app.nodes

object TokenProvider {
    var token = "<SECRET_KEY>"

    object DbKeyProvider {
        fun getKey() = token
    }
}
