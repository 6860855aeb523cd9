/*
 * Checks the crumb-trail loggers through Recorder, a CrumbLogger that appends each formatted line
 * to a list shared with every logger forked from it. The tests cover how fork and forkAll extend
 * the trail while the parent stays unchanged, how a TeeLogger forks both of its loggers together
 * and writes to each, and how captureError chooses its message.
 */
package cybetra.log

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class LoggerTest {
    // A concrete logger of the test's own: records `path LEVEL message (error)`.
    private class Recorder(crumbs: List<Crumb>, val lines: MutableList<String> = mutableListOf()) : CrumbLogger(crumbs) {
        /**
         * Handing lines on means a forked logger writes into the root's list, which is the list
         * the assertions read.
         */
        override fun fork(crumbs: List<Crumb>): CrumbLogger = Recorder(crumbs, lines)

        override fun log(level: Logger.Level, message: String, error: Throwable?) {
            lines += "$path $level $message" + (error?.let { " ($it)" } ?: "")
        }
    }

    @Test
    fun forksExtendTheTrail() {
        val root = Recorder(emptyList())
        val child = root.fork("Trust").fork("Timeout", mapOf("seconds" to 30))
        assertEquals(listOf("Trust", "Timeout"), child.trail.map { it.tag })
        // A fork given only a tag gets a null prop.
        assertEquals(listOf(null, mapOf("seconds" to 30)), child.trail.map { it.prop })
        assertEquals(emptyList(), root.trail)

        // forkAll appends another trail's crumbs after this logger's own, which gives Base, Trust,
        // Timeout.
        val based = root.fork("Base").forkAll(child.trail)
        assertEquals(listOf("Base", "Trust", "Timeout"), based.trail.map { it.tag })
        // Forking with no crumbs returns the very same logger, not a copy.
        assertSame(based, based.forkAll(emptyList()))

        based.log(Logger.Level.INFO, "ready")
        // The path joins the crumb tags with slashes, and the line lands in root's list through
        // the shared lines.
        assertEquals(listOf("Base/Trust/Timeout INFO ready"), root.lines)
    }

    @Test
    fun teeReachesBothLoggersInStep() {
        val first = Recorder(listOf(Crumb("one")))
        val second = Recorder(listOf(Crumb("two")))
        val tee = TeeLogger(first, second).fork("A").forkAll(listOf(Crumb("B")))
        // The tee's trail shows the first logger's base crumb, yet each logger still prints its
        // own base, one/A/B and two/A/B.
        assertEquals(listOf("one", "A", "B"), tee.trail.map { it.tag })

        tee.log(Logger.Level.WARN, "slow")
        tee.captureError(IllegalStateException("boom"))
        assertEquals(listOf("one/A/B WARN slow", "one/A/B ERROR boom (java.lang.IllegalStateException: boom)"), first.lines)
        assertEquals(listOf("two/A/B WARN slow", "two/A/B ERROR boom (java.lang.IllegalStateException: boom)"), second.lines)
    }

    @Test
    fun captureErrorLogsAtErrorWithAFallbackMessage() {
        val log = Recorder(listOf(Crumb("Io")))
        // A given message comes first; without one the exception's message is used, and without
        // that its toString.
        log.captureError(IllegalStateException("boom"), "close failed")
        log.captureError(IllegalStateException("boom"))
        log.captureError(IllegalStateException())
        assertEquals(
            listOf(
                "Io ERROR close failed (java.lang.IllegalStateException: boom)",
                "Io ERROR boom (java.lang.IllegalStateException: boom)",
                "Io ERROR java.lang.IllegalStateException (java.lang.IllegalStateException)",
            ),
            log.lines,
        )
    }
}
