/*
 * Supplies the current wall-clock time that each Crumb records by default.
 */
package cybetra.log

import kotlin.time.Clock

/**
 * Milliseconds since the Unix epoch, read from the system clock.
 */
internal fun nowMillis(): Long = Clock.System.now().toEpochMilliseconds()
