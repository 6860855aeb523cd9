package cybetra.uri

/**
 * A URI of a [scheme], an optional [authority] and a [path].
 *
 * [authority] stands as in the URI text, percent-encoded: `null` for none, `""` for the empty
 * one of `file:///p`. [path] is decoded; [toString] encodes it again.
 */
public data class Uri(
    val scheme: String,
    val authority: String?,
    val path: String,
) {
    /** The URI text: `scheme:`, `//authority` when there is one, then the percent-encoded path. */
    override fun toString(): String =
        "$scheme:" + (if (authority != null) "//$authority" else "") + PercentEncoder.encodePath(path)
}
