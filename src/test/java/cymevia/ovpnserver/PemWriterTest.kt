/*
 * Checks the PEM text that PemWriter produces for a PemObject: the framing lines, headers followed
 * by a blank separator, and base64 wrapped at 64 columns.
 */
package cymevia.ovpnserver

import org.belratro.PemWriter
import org.bouncycastle.util.io.pem.PemHeader
import org.bouncycastle.util.io.pem.PemObject
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.StringWriter
import java.util.Base64

class PemWriterTest {

    private fun write(obj: PemObject): List<String> {
        val out = StringWriter()
        PemWriter(out).use { it.writeObject(obj) }
        // The output ends with a newline, so lines() yields a trailing empty string, which is
        // dropped here.
        return out.toString().lines().dropLast(1)
    }

    @Test
    fun writesABlockWithHeadersAndBase64InLinesOf64() {
        // The 100 bytes encode to 136 base64 characters, written as lines of 64, 64 and 8.
        val content = ByteArray(100) { it.toByte() }
        val lines = write(PemObject("CERTIFICATE", listOf(PemHeader("Proc-Type", "4,ENCRYPTED")), content))
        val base64 = Base64.getEncoder().encodeToString(content)
        assertEquals(
            listOf("-----BEGIN CERTIFICATE-----", "Proc-Type: 4,ENCRYPTED", "") + base64.chunked(64) + "-----END CERTIFICATE-----",
            lines
        )
    }

    @Test
    fun withoutHeadersOrContentOnlyTheFramingIsWritten() {
        // With no headers there is no blank separator, and empty content adds no body line.
        assertEquals(listOf("-----BEGIN KEY-----", "-----END KEY-----"), write(PemObject("KEY", ByteArray(0))))
    }
}
