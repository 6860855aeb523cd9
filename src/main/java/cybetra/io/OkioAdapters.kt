package cybetra.io

import okio.Buffer
import okio.Source

/**
 * Converts a synchronous [okio.Source] into a suspending [cybetra.io.AsyncSource].
 *
 * The returned source delegates directly to [okio.Source.read] and [okio.Source.close].
 *
 * Use this adapter when an API expects [cybetra.io.AsyncSource], but callers already have a regular
 * Okio [okio.Source].
 *
 * @receiver the synchronous Okio source to adapt.
 * @return an [cybetra.io.AsyncSource] that delegates all operations to this source.
 */
fun Source.asAsyncSource(): AsyncSource {
    // Inside the object expression `this` would be the new AsyncSource, so the receiver is
    // captured here.
    val source = this
    return object : AsyncSource {
        override suspend fun read(sink: Buffer, byteCount: Long): Long {
            // The synchronous read runs on the caller's thread; nothing here suspends.
            return source.read(sink, byteCount)
        }

        override fun close() {
            source.close()
        }
    }
}
