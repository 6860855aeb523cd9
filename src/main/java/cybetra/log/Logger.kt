package cybetra.log

/**
 * The logger contract.
 *
 * Every log event carries a [trail] of [Crumb]s recording the scope chain
 * it was logged from (outermost first). [fork] returns a child logger that
 * appends one crumb to the trail:
 *
 * ```
 * log.fork("Trust")                            // trail: [..., Trust]
 *    .fork("Timeout", mapOf("seconds" to 30))  // trail: [..., Trust, Timeout]
 *    .log(Logger.Level.INFO, "trust installed")
 * ```
 */
public interface Logger {

    /** Scope chain for this logger, outermost first. Root = empty. */
    public val trail: List<Crumb>

    /**
     * Return a child logger that appends one crumb to [trail].
     *
     * Use [prop] for any scope *instance* data — not just parameters:
     * operation names, tokens (e.g. a language label), outcomes once
     * known, anything that makes two entries under the same [tag]
     * distinguishable.
     */
    public fun fork(tag: String, prop: Map<String, Any?>? = null): Logger

    /**
     * Return a child logger with [crumbs] appended to [trail] in one step.
     * Lets a pre-built crumb list act as a base scope without folding it to
     * a string first. An empty list returns this logger.
     */
    public fun forkAll(crumbs: List<Crumb>): Logger

    /**
     * Emit a log event at [level].
     *
     * @param message The body of the log entry.
     * @param error   Optional throwable attached to the entry.
     */
    public fun log(level: Level, message: String, error: Throwable? = null)

    /**
     * Capture an exception as a structured error — the *exception counterpart
     * to [log]*, for handled exceptions:
     *
     * ```
     * } catch (e: Exception) {
     *     logger.captureError(e, "close failed")
     * }
     * ```
     *
     * Default: logs at ERROR with the throwable attached. Implementations
     * may override to render the full exception.
     *
     * @param message optional header line; defaults to the throwable's own
     *   message, or its string form when it has none.
     */
    public fun captureError(
        error: Throwable,
        message: String? = null,
        prop: Map<String, Any?>? = null,
    ) {
        // The header falls back from the explicit message to the throwable's message, then to its
        // toString, so the result is never null.
        log(Level.ERROR, message ?: error.message ?: error.toString(), error)
    }

    /**
     * Declaration order fixes ordinal and compareTo, so DEBUG < INFO < WARN < ERROR. Reordering
     * would change any severity comparison built on them.
     */
    public enum class Level {
        DEBUG,
        INFO,
        WARN,
        ERROR,
    }
}
