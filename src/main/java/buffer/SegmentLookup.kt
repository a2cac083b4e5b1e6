/*
 * Finds the segment of an okio SegmentedByteString holding a byte offset by searching its
 * cumulative segment ends.
 */
package buffer

import okio.SegmentedByteString

object SegmentLookup {

  fun segmentFor(buffer: SegmentedByteString, offset: Int): Int {
    // Searching offset + 1 puts a segment's end in the next segment: with ends [3, 7], offset 3
    // misses, returns -2, and inverts to 1.
    val i = binarySearch(buffer.directory, offset + 1, 0, buffer.segments.size)
    return if (i < 0) i.inv() else i
  }

  fun binarySearch(array: IntArray, target: Int, startIndex: Int, endIndex: Int): Int {
    var low = startIndex
    var high = endIndex - 1

    while (low <= high) {
      val mid = (low + high) ushr 1
      val midVal = array[mid]

      if (midVal < target) {
        low = mid + 1
      } else if (midVal > target) {
        high = mid - 1
      } else {
        return mid // key found
      }
    }
    return -(low + 1) // key not found.
  }
}
