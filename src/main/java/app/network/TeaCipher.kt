package app.network

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/** TEA（Tiny Encryption Algorithm）解密与Base64解码工具。 */
object TeaCipher {

    var DELTA = -0x61c88647

    fun mix(sum: Int, y: Int, z: Int, p: Int, e: Int, key: IntArray): Int {
        return ((y shl 2 xor (z ushr 5)) + (z shl 4 xor (y ushr 3))
                xor (sum xor y) + (key[p and 3 xor e] xor z))
    }

    /**
     * Decode data using the Corrected Block (XXTEA) TEA algorithm
     *
     * @param data
     * The data to decode
     * @param key
     * The decoding key
     * @return The decoded data
     */
    fun decrypt(data: ByteArray, key: ByteArray): ByteArray? {
        if (data.isEmpty()) return data
        return toByteArray(decodeBlocks(toIntArray(data, false), toIntArray(padKey(key), false)), true)
    }

    /**
     * Base64解码后使用UTF-8还原为字符串。
     */
    fun decryptFromBase64(data: String, key: ByteArray): String? {
        return try {
            val dec: ByteArray? = decrypt(Base64Decoder.decode(data), key)
            if (dec == null) null else String(dec, Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    /**
     * Decode a block of int's using the TEA algorithm
     *
     * @param v The data to decode
     * @param k The decoding key
     * @return The decoded data
     */
    private fun decodeBlocks(v: IntArray, k: IntArray): IntArray {
        var y: Int
        var z: Int
        var sum: Int
        var p: Int
        var rounds: Int
        var e: Int
        var n = v.size - 1
        y = v[0]
        if (n < 1) return v
        rounds = 6 + 52 / (n + 1)
        sum = rounds * DELTA
        do {
            e = sum ushr 2 and 3
            p = n
            while (p > 0) {
                z = v[p - 1]
                v[p] -= mix(sum, y, z, p, e, k)
                y = v[p]
                p--
            }
            z = v[n]
            v[0] -= mix(sum, y, z, p, e, k)
            y = v[0]
            sum -= DELTA
        } while (--rounds > 0)
        return v
    }

    private fun padKey(key: ByteArray): ByteArray {
        if (key.size == 16) return key
        val pad = ByteArray(16)
        if (key.size < 16) System.arraycopy(key, 0, pad, 0, key.size) else System.arraycopy(key, 0, pad, 0, 16)
        return pad
    }

    /**
     * Convert a byte array into an integer array using the given endianness.
     *
     * @param data
     * The byte array to convert
     * @param includeLength
     * Whether an extra int should be returned, which will contain
     * the length of the original byte array
     * @return The converted int array
     */
    private fun toIntArray(data: ByteArray, includeLength: Boolean): IntArray {
        var n: Int = data.size
        var i: Int
        val intLength: Int = if (n and 3 == 0) n ushr 2 else (n ushr 2) + 1
        val result: IntArray
        if (includeLength) {
            result = IntArray(intLength + 1)
            result[intLength] = n
        } else {
            result = IntArray(intLength)
        }
        n = data.size
        i = 0
        while (i < n) {
            result[i ushr 2] = result[i ushr 2] or (0xff and data[i].toInt() shl ((i and 3) shl 3))
            i++
        }
        return result
    }

    /**
     * Converts an integer array into a byte array
     *
     * @param data
     * The int array to convert
     * @param hasLength
     * Whether the length of the output array is stored in the
     * last element of the input array
     * @return The converted byte array
     */
    private fun toByteArray(data: IntArray, hasLength: Boolean): ByteArray? {
        var n = data.size shl 2
        if (hasLength) {
            val m = data[data.size - 1]
            n -= 4
            if (m < n - 3 || m > n) return null
            n = m
        }
        val result = ByteArray(n)
        var i = 0
        while (i < n) {
            result[i] = (data[i ushr 2] ushr ((i and 3) shl 3) and 0xff).toByte()
            i++
        }
        return result
    }
}
