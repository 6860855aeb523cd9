package cybetra.uri

// RFC 8089 file URIs and their conversion to OS native paths. The URI form (including the
// authority-bearing `file://host/share` UNC shape) is shared; only the native-path form is
// platform policy — slash paths on POSIX, DOS `C:\` and UNC `\\host\share` on Windows — so
// these run identically on every target.

/**
 * The `file` URI for an OS native [rawPath] — POSIX `/p`, a DOS path `C:\p` → `/C:/p`,
 * or a UNC path `\\host\share\p` → `file://host/share/p` (backslashes become `/`, the host
 * is canonicalized). Round-trips through [filePath]. A long-path form (`\\?\C:\…`,
 * `\\?\UNC\…`) is folded to its standard form first.
 */
public fun fileUri(rawPath: String): Uri {
    // The prefix must go before the UNC test, since `\\?\UNC\h\s` fails isUncPath until folded to
    // `\\h\s`.
    val path = rawPath.withoutLongPathPrefix()
    if (path.isUncPath()) {
        // Drops the leading `\\`. For example, `\\srv\share\a` gives rest `srv/share/a`, host
        // `srv` and path `/share/a`; a bare `\\srv` gets path "/".
        val rest = path.substring(2).replace('\\', '/')
        val slash = rest.indexOf('/')
        return UriBuilder()
            .scheme("file")
            .authority(PercentEncoder.canonicalizeHost(if (slash < 0) rest else rest.substring(0, slash)))
            .path(if (slash < 0) "/" else rest.substring(slash))
            .build()
    }
    val drive = when {
        // Only drive paths get backslashes converted: `C:\p` becomes `C:/p`, then `/C:/p`. Any
        // other path is kept verbatim.
        path.isDrivePath(0) -> path.replace('\\', '/')
        else -> path
    }
    return UriBuilder().scheme("file").authority("")
        .path(if (drive.startsWith('/')) drive else "/$drive")
        .build()
}

/**
 * This URI's OS native path: POSIX `/p` (a `/C:` drive path loses its root slash),
 * Windows `\\host\share\p` for an authority other than empty or `localhost`.
 * Inverse of [fileUri]; the scheme is not checked.
 */
public fun Uri.filePath(): String {
    // An empty or `localhost` (any case) authority means a local file. Only another host yields a
    // UNC path.
    val host = authority?.takeIf { it.isNotEmpty() && !it.contentEquals("localhost", ignoreCase = true) }
    // For example, host `srv` with path `/share/a` gives `\\srv\share\a`. Only the host is
    // percent-decoded here.
    if (host != null) return "\\\\${PercentEncoder.decode(host)}" + path.replace('/', '\\')
    // `/C:/p` becomes `C:/p`, keeping forward slashes. `/C:` alone also qualifies.
    return if (path.startsWith('/') && path.isDrivePath(1)) path.substring(1) else path
}

// `\\?\UNC\host\share` → `\\host\share`, `\\?\C:\p` → `C:\p`; anything else unchanged.
private fun String.withoutLongPathPrefix(): String = when {
    // Offset 8 skips the eight characters of `\\?\UNC\`, and a fresh `\\` is put back in front of
    // the host.
    startsWith("\\\\?\\UNC\\", ignoreCase = true) -> "\\\\" + substring(8)
    startsWith("\\\\?\\") -> substring(4)
    else -> this
}

// A UNC authority must be a server name, so `\\.\…`/`\\?\…` (device forms) stay local.
private fun String.isUncPath(): Boolean =
    length > 2 && this[0] == '\\' && this[1] == '\\' && this[2] != '\\' && this[2] != '.' && this[2] != '?'

private fun String.isDrivePath(at: Int): Boolean {
    // A drive letter and colon must be followed by the end of the string or a separator, so the
    // drive-relative `C:foo` is rejected.
    if (length < at + 2) return false
    val letter = this[at]
    return (letter in 'A'..'Z' || letter in 'a'..'z') && this[at + 1] == ':' &&
        (length == at + 2 || this[at + 2] == '/' || this[at + 2] == '\\')
}

/**
 * Canonical form of this [Uri], rebuilt through [UriBuilder]:
 * `UriBuilder(u).build() == u.canonical()`.
 */
public fun Uri.canonical(): Uri = UriBuilder(this).build()

/** [canonical] in string form — handy where a `String` equality key / message is wanted. */
public fun Uri.canonicalString(): String = canonical().toString()
