package cybetra.log

/**
 * Base class for loggers that keep a [crumbs] trail. Concrete loggers
 * implement [log] and create their children through [fork]; the trail
 * itself is the base's responsibility.
 *
 * Loggers are immutable: [fork] and [forkAll] return a new logger whose
 * trail is this logger's trail extended with the new crumbs.
 */
public abstract class CrumbLogger protected constructor(
    protected val crumbs: List<Crumb>,
) : Logger {

    final override val trail: List<Crumb>
        get() = crumbs

    /** Creates a logger of the concrete type carrying the given [crumbs] trail. */
    protected abstract fun fork(crumbs: List<Crumb>): CrumbLogger

    final override fun fork(tag: String, prop: Map<String, Any?>?): Logger =
        fork(crumbs + Crumb(tag, prop))

    /**
     * An empty list returns this same logger. Otherwise the concrete fork receives the whole
     * extended trail in one step.
     */
    final override fun forkAll(crumbs: List<Crumb>): Logger =
        if (crumbs.isEmpty()) this else fork(this.crumbs + crumbs)

    /**
     * Built once on first read, which works because the trail never changes. For example,
     * "Trust/Timeout".
     */
    protected val path: String by lazy { crumbs.joinToString("/") { it.tag } }
}
