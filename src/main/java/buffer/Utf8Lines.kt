package buffer

import java.io.EOFException
import okio.Buffer
import okio.Options
import okio.Segment
import okio.asUtf8ToByteArray

/**
 * Line reading and option selection over the segments of a [Buffer].
 */
object Utf8Lines {
    /** Decodes and removes the first [limit] bytes of [source] as a line, then drops the terminator
     * after it: CRLF (`\r\n`) if the byte before [limit] is CR, otherwise a single byte (LF).
     * The terminator is not included in the returned string.
     *
     * @param limit index of the line feed in [source].
     */
    @Throws(EOFException::class)
    fun readLine(source: Buffer, limit: Long): String {
        // limit > 0 avoids reading index -1 for an empty line. For "ab\r\n" with limit 3 it
        // returns "ab" and skips 2 bytes.
        if (limit > 0L && source[limit - 1] == '\r'.code.toByte()) {
            // Read everything until CRLF, then skip the CR and LF.
            val result = source.readUtf8(limit - 1L)
            source.skip(2L)
            return result
        } else {
            // Read everything until LF, then skip the LF.
            val result = source.readUtf8(limit)
            source.skip(1L)
            return result
        }
    }

    /**
     * Lowercase hex digits as UTF-8 bytes, so the index equals the digit value.
     */
    val digits = "0123456789abcdef".asUtf8ToByteArray()

    /**
     * Walks the trie of [options] along the bytes of [source] and returns the index of the selected
     * option, -1 if none matches, or -2 if [selectTruncated] is set and [source] ends before the
     * walk is decided.
     */
    @JvmOverloads
    fun select(source: Buffer, options: Options, selectTruncated: Boolean = false): Int {
        // For an empty buffer, -2 means more bytes could still match an option.
        val head = source.head ?: return if (!selectTruncated) -1 else -2
        var data = head.data
        var pos = head.pos
        var limit = head.limit

        val trie = options.trie
        var node: Segment? = head
        // prev is the last option fully matched so far. It is returned when the walk fails.
        var prev = -1
        var prefix = 0

        loop@ while (true) {
            // Take the next prefix query.
            val prefixCount = trie[prefix++]
            val next = trie[prefix++]

            // Each trie node starts with a count and the option ending here, or -1.
            if (next != -1) prev = next

            // The source is exhausted.
            if (node == null) break@loop

            var nextIndex = 0
            var nextPos = 0
            // A negative count means a run of -count bytes that must all match.
            if (prefixCount < 0) {
                // Scan node: every byte of the run must match in order.
                val end = prefix + -1 * prefixCount
                while (true) {
                    nextPos = pos + 1
                    val c = data[pos].toInt() and 0xff
                    if (c != trie[prefix++]) return prev
                    val scanComplete = prefix == end
                    if (nextPos == limit) {
                        // Advance to the next segment.
                        node = node!!.next!!
                        nextPos = node.pos
                        data = node.data
                        limit = node.limit
                        if (node === head) {
                            // A partial run at the end of the data cannot be decided.
                            if (!scanComplete) break@loop
                            node = null
                        }
                    }
                    if (scanComplete) {
                        nextIndex = trie[prefix]
                        break
                    }
                    pos = nextPos
                }
            } else {
                // Select node: find the current byte among the choices.
                nextPos = pos + 1
                val needle = data[pos].toInt() and 0xff
                val end = prefix + prefixCount
                while (true) {
                    if (prefix == end) return prev
                    if (needle == trie[prefix]) {
                        nextIndex = trie[prefix + prefixCount]
                        if (nextPos == limit) {
                            // Advance to the next segment.
                            node = node!!.next!!
                            nextPos = node.pos
                            data = node.data
                            limit = node.limit
                            if (node === head) node = null
                        }
                        break
                    }
                    prefix++
                }
            }

            // A non-negative value is the selected option. A negative one is minus the offset of
            // the next trie node.
            if (nextIndex >= 0) {
                return nextIndex
            } else {
                prefix = -nextIndex
            }
            pos = nextPos
        }

        // The options cannot be searched.
        return if (selectTruncated) -2 else prev
    }
}
