/*
 * Each instance owns one child process: construction blocks until the script reports it is ready,
 * and close kills the process and waits for it to exit, so a later instance can start on the same
 * port.
 */
package app.net

import java.io.Closeable
import java.net.ServerSocket

/**
 * Test helper: runs stubs/server/stub_server.py on a free loopback port (or the given one) and
 * points the app's base-address setting, desktopnote.api.base, at it. The setting stays on the
 * port after close, so nothing reaches the addresses the code names.
 */
class StubServer(val port: Int = ServerSocket(0).use { it.localPort }) : Closeable {
    val base = "http://127.0.0.1:$port"

    private val process = ProcessBuilder("python3", "stubs/server/stub_server.py", "--port", "$port")
        .redirectError(ProcessBuilder.Redirect.DISCARD)
        .start()

    init {
        // readLine blocks until the script writes its first line; a null means the process ended
        // without output, which fails the check below.
        val line = process.inputStream.bufferedReader().readLine()
        check(line?.startsWith("stub_server ready") == true) { "stub server did not start: $line" }
        System.setProperty("desktopnote.api.base", base)
    }

    override fun close() {
        process.destroy()
        process.waitFor()
    }
}
