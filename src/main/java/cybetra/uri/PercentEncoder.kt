package cybetra.uri

import okio.Buffer

/**
 * Percent-encoding of URI parts (RFC 3986 section 2.1): UTF-8 bytes, upper-case hex.
 */
public object PercentEncoder {
    private const val HEX = "0123456789ABCDEF"

    // The unreserved characters but letters and digits, and the sub-delims.
    private const val KEPT = "-._~!\$&'()*+,;="

    /**
     * The canonical form of a URI [host]: escapes decoded, lower case, then every character
     * but the unreserved ones, the sub-delims, `:`, `[` and `]` percent-encoded.
     * Its own result comes back unchanged.
     */
    public fun canonicalizeHost(host: String): String = encode(decode(host).lowercase(), ":[]")

    /**
     * [text] with each `%XX` decoded and the bytes read as UTF-8; a `%` not followed by two
     * hex digits stays as it is.
     */
    public fun decode(text: String): String {
        val bytes = Buffer()
        var i = 0
        while (i < text.length) {
            if (text[i] == '%' && i + 2 < text.length && hexValue(text[i + 1]) >= 0 && hexValue(text[i + 2]) >= 0) {
                // Bytes gather in one buffer, so "%C3%A9" becomes "é" only at the UTF-8 read
                // below.
                bytes.writeByte(hexValue(text[i + 1]) * 16 + hexValue(text[i + 2]))
                i += 3
            } else {
                // A surrogate pair is taken whole and written as one four-byte sequence.
                val codePoint = text.codePointAt(i)
                bytes.writeUtf8CodePoint(codePoint)
                i += Character.charCount(codePoint)
            }
        }
        return bytes.readUtf8()
    }

    /** A decoded [path] as it stands in the URI text: `:`, `@` and `/` are kept too. */
    internal fun encodePath(path: String): String = encode(path, ":@/")

    private fun encode(text: String, alsoKept: String): String = buildString {
        for (byte in text.toByteArray(Charsets.UTF_8)) {
            // Bytes are signed: 0xC3 arrives as -61, and the mask makes it 195.
            val b = byte.toInt() and 0xFF
            val c = b.toChar()
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' || c in KEPT || c in alsoKept) {
                append(c)
            } else {
                append('%').append(HEX[b shr 4]).append(HEX[b and 0xF])
            }
        }
    }

    /**
     * Character.digit also accepts non-ASCII digits, so only ASCII counts as hex here.
     */
    private fun hexValue(c: Char): Int = if (c < '\u0080') Character.digit(c, 16) else -1
}
