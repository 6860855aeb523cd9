/*
 * Checks fileUri, which turns a native path into a file URI, and filePath, which turns the URI
 * back, together with canonical and canonicalString. The cases cover POSIX, drive-letter and UNC
 * paths, Windows long-path and device prefixes, local authorities, percent-encoding round trips,
 * and the normalization of case and dot segments.
 */
package cybetra.uri

import kotlin.test.Test
import kotlin.test.assertEquals

class FileUriTest {
    @Test
    fun nativePathsToUrisAndBack() {
        // A UNC host comes back lower-cased, so Server returns as server, while the share and file
        // names keep their case.
        for ((path, text, back) in listOf(
            Triple("/home/me/x.txt", "file:///home/me/x.txt", "/home/me/x.txt"),
            Triple("C:\\Users\\me\\x.txt", "file:///C:/Users/me/x.txt", "C:/Users/me/x.txt"),
            Triple("\\\\Server\\Share\\dir\\f.txt", "file://server/Share/dir/f.txt", "\\\\server\\Share\\dir\\f.txt"),
        )) {
            val uri = fileUri(path)
            assertEquals(text, uri.toString())
            assertEquals(back, uri.filePath())
        }
    }

    @Test
    fun longPathsDevicesAndLocalAuthorities() {
        // The \\?\UNC\ prefix is dropped and the server becomes the authority; \\?\ before a drive
        // letter gives a local path.
        assertEquals("file://srv/s/p", fileUri("\\\\?\\UNC\\Srv\\s\\p").toString())
        assertEquals("file:///C:/long/p", fileUri("\\\\?\\C:\\long\\p").toString())
        // A device path gets the empty authority, not null.
        assertEquals("", fileUri("\\\\.\\pipe\\x").authority)
        // A localhost authority and an empty one both read back as local paths, and the slash
        // before a drive letter is dropped.
        assertEquals("C:/x", Uri("file", "localhost", "/C:/x").filePath())
        assertEquals("/x", Uri("file", "", "/x").filePath())
    }

    @Test
    fun percentEncodingRoundTrips() {
        // A literal % becomes %25, and é becomes its two UTF-8 bytes, each escaped.
        for ((path, text) in listOf(
            "/home/me/a b.txt" to "file:///home/me/a%20b.txt",
            "/tmp/100%/é" to "file:///tmp/100%25/%C3%A9",
            "\\\\my host\\s" to "file://my%20host/s",
        )) {
            val uri = fileUri(path)
            assertEquals(text, uri.toString())
            assertEquals(path, uri.filePath())
        }
    }

    @Test
    fun canonicalForm() {
        assertEquals("file://server/a/c", Uri("FILE", "SERVER", "/a/./b/../c").canonicalString())
        assertEquals("file:///a/c", fileUri("/a/./b/../c").toString())
        // A trailing .. keeps the slash of the directory it lands in: /a/b/.. gives /a/.
        assertEquals(Uri("http", "", "/a/"), Uri("http", "", "/a/b/..").canonical())
        // User-info before @ keeps its case; only the host is lower-cased.
        assertEquals("http://Me:pw@host/", Uri("http", "Me:pw@HOST", "/").canonicalString())
        val uri = fileUri("\\\\My%20Host\\s\\..\\t")
        // fileUri already gives the canonical form, so canonical returns an equal Uri.
        assertEquals(uri, uri.canonical())
        assertEquals("file://my%20host/t", uri.toString())
    }
}
