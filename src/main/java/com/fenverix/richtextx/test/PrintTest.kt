/*
 * Logs a cursor's line data under TAG for debugging.
 */
package com.fenverix.richtextx.test

import android.util.Log

object PrintTest {

    val TAG = "调试"

    /**
     * Reads indices 0..3 as line number, line start, line end and cursor position; shorter arrays
     * throw.
     */
    fun printLineInformation(intArray: IntArray) {
        val message = StringBuilder()
        message
            .append("printLineInformation: ").append("所在行数: ").append(intArray[0])
            .append(" \n").append(" 行起始位置: ").append(intArray[1]).append(" \n")
            .append(" 行结束位置: ").append(intArray[2]).append(" \n").append(" 光标位置: ")
            .append(intArray[3]).append(" \n")
        Log.d(TAG, message.toString())
    }
}
