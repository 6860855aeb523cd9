/*
 * Checks BufferedAsyncSource over a Buffer adapted by asAsyncSource. The tests cover typed reads,
 * request and require filling the buffer, plain reads down to the end of the data, and failure
 * after close. Each test runs in runBlocking because the reads suspend.
 */
package cybetra.io

import java.io.EOFException
import kotlinx.coroutines.runBlocking
import okio.Buffer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class BufferedAsyncSourceTest {
    /**
     * Each test wraps its own bytes in a fresh source, so no state is shared between tests.
     */
    private fun source(bytes: Buffer) = BufferedAsyncSource(bytes.asAsyncSource())

    @Test
    fun readsALongAByteAndText() = runBlocking {
        val source = source(Buffer().writeLong(-2L).writeByte(7).writeUtf8("hello"))
        assertEquals(-2L, source.readLong())
        assertEquals(7.toByte(), source.readByte())
        assertTrue(source.request(2L))
        assertFalse(source.exhausted())

        val sink = Buffer()
        assertEquals(2L, source.read(sink, 2L))
        assertEquals("he", sink.readUtf8())
        // Asking for 100 bytes when 3 are left returns those 3 rather than failing; only the next
        // read returns -1.
        assertEquals(3L, source.read(sink, 100L))
        assertEquals("llo", sink.readUtf8())
        assertEquals(-1L, source.read(sink, 100L))
        assertTrue(source.exhausted())
    }

    @Test
    fun requestReadsTheDelegateUntilEnough() = runBlocking {
        val source = source(Buffer().write(ByteArray(40_000)))
        // request keeps reading the delegate until the buffer holds the full count, so buffer.size
        // is exactly 40,000.
        assertTrue(source.request(40_000L))
        assertEquals(40_000L, source.buffer.size)
        // One byte past the end makes request return false rather than throw.
        assertFalse(source.request(40_001L))
    }

    @Test
    fun failsPastTheEndAndAfterClose() = runBlocking {
        val source = source(Buffer().writeByte(1))
        // require throws EOFException where request would return false, and the single byte can
        // still be read afterwards.
        assertFailsWith<EOFException> { source.require(2L) }
        assertEquals(1.toByte(), source.readByte())
        source.close()
        // After close, read fails with IllegalStateException carrying the message closed.
        assertEquals("closed", assertFailsWith<IllegalStateException> { source.read(Buffer(), 1L) }.message)
    }
}
