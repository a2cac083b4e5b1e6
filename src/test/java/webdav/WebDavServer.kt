/*
 * Starts the server in the constructor and stops it in close, so a test should wrap it in use so
 * that stop.sh runs and the temp folder is deleted. The port and run folder reach both scripts
 * through WEBDAV_PORT and WEBDAV_RUN.
 */
package webdav

import java.io.Closeable
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

/**
 * Test helper: runs the README's WebDAV server (stubs/webdav/start.sh, rclone, user dav, password
 * davpass) on a free loopback port with a folder of its own; close runs stop.sh.
 */
class WebDavServer : Closeable {
    /**
     * Binds port 0 so the system picks a free port, then closes that socket and keeps only the
     * port number.
     */
    val port = ServerSocket(0).use { it.localPort }
    val base = "http://127.0.0.1:$port/"
    private val run: File = Files.createTempDirectory("webdav").toFile()
    /** The folder the server serves. */
    val dir = File(run, "data")

    init {
        script("start.sh")
    }

    private fun script(name: String) {
        // The script path is relative, so the tests must run from the project root.
        val process = ProcessBuilder("bash", "stubs/webdav/$name")
            .apply { environment().putAll(mapOf("WEBDAV_PORT" to "$port", "WEBDAV_RUN" to run.path)) }
            .redirectErrorStream(true)
            .redirectOutput(File(run, "$name.out"))
            .start()
        // A nonzero exit throws IllegalStateException with the script's combined output and error
        // text.
        check(process.waitFor() == 0) { "$name failed: " + File(run, "$name.out").readText() }
    }

    override fun close() {
        script("stop.sh")
        run.deleteRecursively()
    }
}
