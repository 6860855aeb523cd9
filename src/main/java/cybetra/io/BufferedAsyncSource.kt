package cybetra.io

import java.io.EOFException
import cybetra.kilobytes
import okio.Buffer

/**
 * A wrapper for [AsyncSource] that buffers reads for efficient suspending reads.
 */
class BufferedAsyncSource(private val delegate: AsyncSource) : AsyncSource {
    /** The internal [Buffer] holding buffered data. */
    val buffer = Buffer()

    private var closed = false

    /**
     * Once set, the delegate is never read again.
     */
    private var eof = false

    suspend fun exhausted(): Boolean {
        if (closed) error("closed")
        if (buffer.size > 0L) return false
        if (eof) return true
        // Finding out means reading ahead; those bytes stay in buffer for later reads.
        val read = delegate.read(buffer, 16.kilobytes)
        if (read == -1L) {
            eof = true
            return true
        }
        return false
    }

    override suspend fun read(sink: Buffer, byteCount: Long): Long {
        if (closed) error("closed")
        if (buffer.size > 0L) {
            // Buffered bytes are served first and alone, so this may return fewer than byteCount
            // even when the delegate has more.
            return buffer.read(sink, minOf(buffer.size, byteCount))
        }
        if (eof) return -1L
        // With an empty buffer the read goes straight into sink, with no copy through buffer.
        val read = delegate.read(sink, byteCount)
        eof = read == -1L
        return read
    }

    /**
     * Ensures that at least [byteCount] bytes are available in the buffer. If the source is
     * exhausted before that amount is reached, it returns `false`.
     */
    suspend fun request(byteCount: Long): Boolean {
        check(byteCount >= 0L)
        if (closed) error("closed")
        if (buffer.size >= byteCount) return true
        if (eof) return false
        while (true) {
            // Each pass pulls up to 16 KiB, so buffer can end up holding more than byteCount.
            val read = delegate.read(buffer, 16.kilobytes)
            if (read == -1L) {
                eof = true
                return false
            }
            if (buffer.size >= byteCount) return true
        }
    }

    /**
     * Ensures that at least [byteCount] bytes are available in the buffer.
     * @throws EOFException if the source is exhausted before that amount can be supplied.
     */
    suspend fun require(byteCount: Long) {
        if (!request(byteCount)) throw EOFException("Not enough $byteCount bytes")
    }

    suspend fun readByte(): Byte {
        require(1L)
        return buffer.readByte()
    }

    suspend fun readLong(): Long {
        require(8L)
        return buffer.readLong()
    }

    override fun close() {
        if (closed) return
        closed = true
        delegate.close()
        buffer.clear()
    }
}
