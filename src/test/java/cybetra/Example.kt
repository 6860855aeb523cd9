/*
 * Runs one demonstration each of the uri, io and log parts of cybetra and prints what comes back.
 * Native paths go through fileUri and back through filePath, and a URI written in mixed case with
 * dot segments is printed in canonical form. Bytes written to an okio Buffer are read back through
 * a BufferedAsyncSource inside runBlocking, since its reads suspend. A local CrumbLogger subclass
 * is forked to build a crumb trail, then paired with a second logger in a TeeLogger.
 */
package cybetra

import cybetra.io.BufferedAsyncSource
import cybetra.io.asAsyncSource
import cybetra.log.Crumb
import cybetra.log.CrumbLogger
import cybetra.log.Logger
import cybetra.log.TeeLogger
import cybetra.uri.Uri
import cybetra.uri.canonicalString
import cybetra.uri.fileUri
import cybetra.uri.filePath
import kotlinx.coroutines.runBlocking
import okio.Buffer

/** Calls each job of cybetra once and prints what comes back. */
public fun main() {
    println("-- cybetra.uri")
    // One POSIX path with a space, one drive-letter path and one UNC path; the space comes out as
    // %20 in the URI text.
    for (path in listOf("/home/me/a b.txt", "C:\\Users\\me\\x.txt", "\\\\Server\\Share\\dir\\f.txt")) {
        val uri = fileUri(path)
        println("$path -> $uri -> ${uri.filePath()}")
    }
    println("canonical of FILE://SERVER/a/./b/../c: " + Uri("FILE", "SERVER", "/a/./b/../c").canonicalString())

    println("-- cybetra.io")
    // Eight bytes of long, one byte, then five UTF-8 bytes; after readLong and readByte only hello
    // is left.
    val bytes = Buffer().writeLong(42L).writeByte(7).writeUtf8("hello")
    runBlocking {
        val source = BufferedAsyncSource(bytes.asAsyncSource())
        println("readLong: ${source.readLong()}, readByte: ${source.readByte()}, exhausted: ${source.exhausted()}")
        val rest = Buffer()
        // Keeps reading up to eight bytes at a time until read returns -1 at the end of the data.
        while (source.read(rest, 8L) != -1L) continue
        println("read: ${rest.readUtf8()}, exhausted: ${source.exhausted()}")
        source.close()
    }

    println("-- cybetra.log")
    // Concrete loggers are the caller's: this one prints `path LEVEL message`.
    class PrintLogger(crumbs: List<Crumb>, private val name: String) : CrumbLogger(crumbs) {
        // Building a PrintLogger that keeps the name means every logger forked from this one
        // prints under the same name.
        override fun fork(crumbs: List<Crumb>): CrumbLogger = PrintLogger(crumbs, name)

        override fun log(level: Logger.Level, message: String, error: Throwable?) {
            println("[$name] $path $level $message" + (error?.let { " ($it)" } ?: ""))
        }
    }
    // Each fork appends a crumb, so this logger's path is Trust/Timeout, and the second crumb
    // carries the seconds property.
    val log = PrintLogger(emptyList(), "main").fork("Trust").fork("Timeout", mapOf("seconds" to 30))
    log.log(Logger.Level.INFO, "trust installed")
    // forkAll copies log's trail onto the audit logger, so both loggers in the tee print the same
    // path.
    val tee = TeeLogger(log, PrintLogger(emptyList(), "audit").forkAll(log.trail))
    // captureError logs at ERROR with the given message and the exception appended, on both
    // loggers.
    tee.fork("Close").captureError(IllegalStateException("socket gone"), "close failed")
}
