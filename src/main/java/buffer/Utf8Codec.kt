/*
 * Provides hex digit parsing, a UTF-8 scanner that counts UTF-16 chars up to a code point limit,
 * and a byte copy from a ByteString into an okio Buffer. countCodeUnits walks the bytes once,
 * decoding one code point per step and stopping early at the limit or on rejected input.
 */
package buffer

import okio.Buffer
import okio.ByteString

object Utf8Codec {
    /**
     * Lowercase digits indexed by nibble value, e.g. 10 maps to 'a'.
     */
    val hexDigits = charArrayOf(
        '0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9',
        'a',
        'b',
        'c',
        'd',
        'e',
        'f'
    )

    /**
     * Alias of parseHexDigit with the same results and exceptions.
     */
    fun hexValue(char: Char): Int {
        return parseHexDigit(char)
    }

    /**
     * Accepts both cases, so 'F' and 'f' both give 15; anything else throws.
     */
    fun parseHexDigit(c: Char): Int {
        return when (c) {
            in '0'..'9' -> c - '0'
            in 'a'..'f' -> c - 'a' + 10
            in 'A'..'F' -> c - 'A' + 10
            else -> {
                throw IllegalArgumentException("Unexpected hex digit: $c")
            }
        }
    }

    /**
     * Alias of countCodeUnits.
     */
    fun codeUnitCount(source: ByteArray, codeUnitLimit: Int): Int {
        return countCodeUnits(source, codeUnitLimit)
    }
    /**
     * Returns the number of UTF-16 chars that precede code point [codeUnitLimit] in [bytes], or the
     * total char count if [bytes] has fewer code points. Returns -1 if a control character other
     * than LF or CR, a replacement character or malformed UTF-8 comes before that code point.
     */
    fun countCodeUnits(
        bytes: ByteArray,
        codeUnitLimit: Int
    ): Int {
        var b: Int
        var charCount = 0
        var count = 0
        var i = 0
        val size = bytes.size
        // One outer pass handles either a single multi-byte code point or a whole ASCII run
        // through the inner loop.
        while (i < size) {
            // Fast-path for ascii.
            b = bytes[i].toInt()
            if (b >= 0) {
                // count is compared before it grows, so code point number codeUnitLimit, counted
                // from zero, stops the scan; e.g. "ab" with limit 1 returns 1.
                if (count++ == codeUnitLimit) {
                    return charCount
                }
                if ((b != 10 && b != 13 && isISOControl(b)) || b == REPLACEMENT_CHARACTER) {
                    return -1
                }
                charCount += if (b < 0x010000) 1 else 2
                i++
                while (i < size) {
                    // Fast-path for ascii.
                    b = bytes[i].toInt()
                    if (b < 0) break
                    if (count++ == codeUnitLimit) {
                        return charCount
                    }
                    if ((b != 10 && b != 13 && isISOControl(b)) || b == REPLACEMENT_CHARACTER) {
                        return -1
                    }
                    charCount += if (b < 0x010000) 1 else 2
                    i++
                }
                continue
            }
            val codePoint: Int
            val min: Int
            // Bytes are sign-extended, so shr 5 == -2 matches lead bytes 110xxxxx, shr 4 == -2
            // matches 1110xxxx and shr 3 == -2 matches 11110xxx.
            if (b shr 5 == -2) {
                // A truncated or broken sequence is tolerated only when it would be the limit code
                // point itself, since that one is never counted.
                if (i + 1 >= size) {
                    // Underflow.
                    return if (count == codeUnitLimit) charCount else -1
                }
                if (bytes[i + 1].toInt() and 0xc0 != 0x80) {
                    // Missing continuation byte.
                    return if (count == codeUnitLimit) charCount else -1
                }
                // Infix operators apply left to right: C3 A9 gives ((0xC3 and 0x1F) shl 6) or 0x29
                // = 0xE9.
                codePoint = b and 0x1f shl 6 or (bytes[i + 1].toInt() and 0x3f)
                min = 0x80
                i += 2
            } else if (b shr 4 == -2) {
                if (i + 2 >= size) {
                    // Underflow.
                    return if (count == codeUnitLimit) charCount else -1
                }
                if (bytes[i + 1].toInt() and 0xc0 != 0x80 || bytes[i + 2].toInt() and 0xc0 != 0x80) {
                    // Missing continuation byte.
                    return if (count == codeUnitLimit) charCount else -1
                }
                codePoint =
                    b and 0x0f shl 12 or (bytes[i + 1].toInt() and 0x3f shl 6) or (bytes[i + 2].toInt() and 0x3f)
                min = 0x800
                i += 3
            } else if (b shr 3 == -2) {
                if (i + 3 >= size) {
                    // Underflow.
                    return if (count == codeUnitLimit) charCount else -1
                }
                if (bytes[i + 1].toInt() and 0xc0 != 0x80 || bytes[i + 2].toInt() and 0xc0 != 0x80 ||
                    bytes[i + 3].toInt() and 0xc0 != 0x80
                ) {
                    // Missing continuation byte.
                    return if (count == codeUnitLimit) charCount else -1
                }
                codePoint =
                    b and 0x07 shl 18 or (bytes[i + 1].toInt() and 0x3f shl 12) or (bytes[i + 2].toInt() and 0x3f shl 6) or (bytes[i + 3].toInt() and 0x3f)
                min = 0x10000
                i += 4
            } else {
                // Lone trailing byte.
                return if (count == codeUnitLimit) charCount else -1
            }
            // e.g. the overlong pair C0 80 decodes to 0, below min 0x80, and is rejected.
            if (codePoint < min || codePoint > 0x10ffff || codePoint in 0xd800..0xdfff) {
                // Overlong, out of range or reserved for UTF-16 surrogates: invalid UTF-8.
                return if (count == codeUnitLimit) charCount else -1
            }
            if (count++ == codeUnitLimit) {
                return charCount
            }
            if ((codePoint != 10 && codePoint != 13 && isISOControl(codePoint)) || codePoint == REPLACEMENT_CHARACTER) {
                return -1
            }
            // Code points from 0x10000 take a surrogate pair, so F0 9F 98 80 (U+1F600) adds 2.
            charCount += if (codePoint < 0x010000) 1 else 2
        }
        return charCount
    }

    /**
     * For non-negative input, ushr 5 == 0 means 0..0x1F.
     */
    private fun isISOControl(codePoint: Int): Boolean {
        // Optimized form of:
        //     (codePoint in 0x00..0x1F) || (codePoint in 0x7F..0x9F)
        return codePoint <= 0x9F && (codePoint >= 0x7F || codePoint ushr 5 == 0)
    }

    private const val REPLACEMENT_CHARACTER = '\uFFFD'.code

    /**
     * Appends count bytes of byteString starting at begin to target; the range must lie inside the
     * string.
     */
    fun copyRange(byteString: ByteString, target: Buffer, begin: Int, count: Int) {
        target.write(byteString.data, begin, count)
    }
}
