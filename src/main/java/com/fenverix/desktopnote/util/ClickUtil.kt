/*
 * Returns true when five clickCount calls land within one second, tracked in a shared window of
 * the last five call times.
 */
package com.fenverix.desktopnote.util

object ClickUtil {
    //点击5次，切换打开启理
    private const val COUNT = 5

    //时长间隔 ms
    private const val DURATION = 1000
    private var array = LongArray(COUNT)
    fun clickCount(): Boolean {
        //每次点击时，数组向前移动一位
        System.arraycopy(array, 1, array, 0, array.size - 1)
        //为数组最后一位赋值
        array[array.size - 1] = System.currentTimeMillis()
        //连续点击5次
        return if (array[0] >= System.currentTimeMillis() - DURATION) {
            // Clearing the window means a new true needs five more calls.
            array = LongArray(COUNT)
            true
        } else false
    }
}
