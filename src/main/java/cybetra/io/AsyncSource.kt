package cybetra.io

import okio.Buffer

/**
 * A source of bytes whose reads suspend: the coroutine counterpart of [okio.Source].
 */
public interface AsyncSource {
    /**
     * Removes up to [byteCount] bytes from this source and appends them to [sink].
     *
     * @return the count of bytes read, or -1 when this source is exhausted.
     */
    public suspend fun read(sink: Buffer, byteCount: Long): Long

    /** Closes this source and releases what it holds. */
    public fun close()
}
