/*
 * Converts colors between int and #AARRGGBB string form to set or read alpha. It also saves a
 * color list as JSON through FileUtil, and when the file read returns null it falls back to
 * thirteen default colors.
 */
package com.fenverix.common.util

import android.graphics.Color

object ColorUtil {
    /**
     * Rebuilds the color as a hex string with the new alpha and parses it. Example: 0xFF2196F3
     * with alpha 128 gives #802196f3. Alpha outside 0..255 produces a string that parseColor
     * rejects.
     */
    fun setColorAlpha(color: Int, alpha: Int): Int {
        val colorSetBuffer = StringBuffer()
        var alphaS = Integer.toHexString(alpha)
        var red = Integer.toHexString(Color.red(color))
        var green = Integer.toHexString(Color.green(color))
        var blue = Integer.toHexString(Color.blue(color))
        // Pads each single hex digit to two characters, so alpha 5 becomes 05 and the string stays
        // nine characters long.
        if (alphaS.length == 1) {
            alphaS = "0$alphaS"
        }
        if (red.length == 1) {
            red = "0$red"
        }
        if (green.length == 1) {
            green = "0$green"
        }
        if (blue.length == 1) {
            blue = "0$blue"
        }
        colorSetBuffer.append("#").append(alphaS).append(red).append(green).append(blue)
        return Color.parseColor(colorSetBuffer.toString())
    }

    fun setColorAlpha(colorStr: String, alpha: Int): Int {
        return setColorAlpha(Color.parseColor(colorStr), alpha)
    }

    fun getColorAlpha(colorStr: String): Int {
        return Color.alpha(Color.parseColor(colorStr))
    }

    /**
     * Keeps the last six characters as RGB, so #2196F3 or #FF2196F3 with alpha 255 both give
     * #ff2196F3; a string shorter than six characters throws.
     */
    fun setColorStrAlpha(color: String, alpha: Int): String {
        val colorSetBuffer = StringBuffer()
        var alphaS = Integer.toHexString(alpha)
        if (alphaS.length == 1) {
            alphaS = "0$alphaS"
        }
        colorSetBuffer.append("#").append(alphaS)
            .append(color.substring(color.length - 6, color.length))
        return colorSetBuffer.toString()
    }

    //加载保存的颜色（或默认）
    fun loadColorList() : List<String>{
        val path = FileUtil.COLOR_DIR_PATH + "/dw_colors.json"
        val list = FileUtil.readStr(path)
        // A null read means nothing was loaded, so the defaults are returned.
        if (list == null)
        return listOf("#FFFFFF", "#2196F3", "#9B69F8","#FF9700", "#795547","#49616C",
            "#009788","#02A7B6","#FFEB3B","#FB759A", "#DC4437","#7F7F7F","#000000")
        else
            return JsonUtil.jsonToList(list)
    }

    //保存颜色
    fun saveColor(colorList: List<String>){
        val path = FileUtil.COLOR_DIR_PATH + "/dw_colors.json"
        val list = JsonUtil.toJson(colorList)
        // Writes to the same dw_colors.json path that loadColorList reads.
        FileUtil.writeStr(list, path)
    }

}
