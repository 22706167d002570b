/*
 * Decodes Base64 text into bytes with Android's default flags.
 */
package app.network

import android.util.Base64

object Base64Decoder {
    fun decode(data: String): ByteArray = Base64.decode(data, Base64.DEFAULT)
}
