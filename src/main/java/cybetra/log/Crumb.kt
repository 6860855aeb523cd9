package cybetra.log

/**
 * A single link in a logging trail: a [tag] (e.g. `"TlsContext"`, a file
 * name, or an operation name) plus optional [prop]s describing the scope and
 * the time it was joined.
 *
 * Trails are immutable and shared by reference between loggers, so consumers
 * must treat them as read-only.
 */
public data class Crumb(
    val tag: String,
    val prop: Map<String, Any?>? = null,
    val atMillis: Long = nowMillis(),
)
