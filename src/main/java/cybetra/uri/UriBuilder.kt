package cybetra.uri

/**
 * Builds a [Uri] in canonical form, by the syntax-based normalization of RFC 3986 section 6.2.2:
 * the scheme lower-cased, the authority's host (after any `user-info@`) through
 * [PercentEncoder.canonicalizeHost], and the path's `.` and `..` segments removed.
 */
public class UriBuilder() {
    private var scheme = ""
    private var authority: String? = null
    private var path = ""

    /** A builder holding the parts of [uri]. */
    public constructor(uri: Uri) : this() {
        scheme = uri.scheme
        authority = uri.authority
        path = uri.path
    }

    /** Sets the scheme. */
    public fun scheme(scheme: String): UriBuilder = apply { this.scheme = scheme }

    /** Sets the authority, percent-encoded as in the URI text. */
    public fun authority(authority: String): UriBuilder = apply { this.authority = authority }

    /** Sets the decoded path. */
    public fun path(path: String): UriBuilder = apply { this.path = path }

    /** The canonical [Uri] of the parts set. */
    public fun build(): Uri = Uri(
        scheme.lowercase(),
        authority?.let {
            // With no `@` this is 0, and the whole authority is the host; user-info keeps its
            // case.
            val host = it.lastIndexOf('@') + 1
            it.substring(0, host) + PercentEncoder.canonicalizeHost(it.substring(host))
        },
        removeDotSegments(path),
    )

    // RFC 3986 section 5.2.4, segment by segment: a `..` drops the segment before it, never the root.
    private fun removeDotSegments(path: String): String {
        // "/a/b" splits into "", "a" and "b"; the leading empty segment is the root.
        val segments = path.split('/')
        val kept = ArrayList<String>()
        for ((index, segment) in segments.withIndex()) {
            if (segment != "." && segment != "..") {
                kept.add(segment)
                continue
            }
            // The root's empty segment is never dropped, so "/.." gives "/".
            if (segment == ".." && (kept.size > 1 || kept.firstOrNull() != "")) kept.removeLastOrNull()
            // A dot segment at the end leaves a trailing slash: "/a/b/.." gives "/a/".
            if (index == segments.lastIndex) kept.add("")
        }
        return kept.joinToString("/")
    }
}
