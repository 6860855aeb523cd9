package cybetra.log

/**
 * Fans one log event out to two loggers.
 *
 * Level filtering stays downstream: each wrapped [Logger] decides what to
 * emit. To keep this wrapper transparent, every [fork] is applied to **both**
 * loggers, so their [trail]s stay in lock-step; [trail] reports the first's.
 */
public class TeeLogger(
    private val first: Logger,
    private val second: Logger,
) : Logger {

    override val trail: List<Crumb>
        get() = first.trail

    /**
     * Both sides fork with the same tag and prop so their trails keep matching. Forking only one
     * would leave the other logging under the parent scope.
     */
    override fun fork(tag: String, prop: Map<String, Any?>?): Logger =
        TeeLogger(first.fork(tag, prop), second.fork(tag, prop))

    override fun forkAll(crumbs: List<Crumb>): Logger =
        if (crumbs.isEmpty()) this else TeeLogger(first.forkAll(crumbs), second.forkAll(crumbs))

    /**
     * The first logger always runs before the second. If it throws, the second never sees the
     * event.
     */
    override fun log(level: Logger.Level, message: String, error: Throwable?) {
        first.log(level, message, error)
        second.log(level, message, error)
    }

    /**
     * Delegates instead of using the interface default, so each side's own captureError override
     * runs.
     */
    override fun captureError(error: Throwable, message: String?, prop: Map<String, Any?>?) {
        first.captureError(error, message, prop)
        second.captureError(error, message, prop)
    }
}
