package app.util

import java.security.MessageDigest

/**
 * The "signature" field of every request: the sent fields sorted by key, joined as
 * `k1=v1&k2=v2&...` (values as text), then MD5 as upper-case hex. The server recomputes it over
 * the fields it receives and refuses a mismatch.
 */
object RequestSigner {

    /** The same signer under the names its callers use. */
    val signer get() = this
    /**
     * Same object as signer.
     */
    val instance get() = this

    fun sign(params: Map<String, *>): String {
        // Keys sort in case-sensitive String order, and a null value becomes "null". For example
        // {b=2, a=1} gives "a=1&b=2".
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02X".format(it) }
    }

    /**
     * Another name for sign, with the same result.
     */
    fun encode(params: Map<String, *>): String = sign(params)
}
