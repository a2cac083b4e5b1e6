/*
 * Holds one Gson-serialized parameter and converts its string value to and from two text formats:
 * a "#"-joined pair and a comma-separated color list. The join helpers only return a string and
 * never touch valueStr, so a caller must store the result in valueStr before the split helpers can
 * read it.
 */
package app.card.model

import com.google.gson.annotations.SerializedName

data class ExtraParam(
    @SerializedName("param_type") val type: Int = 400, // 特定参数类型
    @SerializedName("param_name") val name: String = "名称", // 参数名称
    @SerializedName("element_id_list") val elementIds: List<Long> = emptyList(),
    @SerializedName("value_string") var valueStr: String = "",
    @SerializedName("value_int") var valueInt: Int = -1,
    @SerializedName("key") var key: String = ""
) {

    /**
     * "专辑id#图片封面"
     * 注意：valueStr： 格式 "专辑id#图片封面" 来组合封面和歌单
     */
    fun joinWithHash(albumId: String, cover: String): String {
        return albumId + "#" + cover
    }

    /**
     * 注意：valueStr： 格式 "专辑id#图片封面" 来组合封面和歌单
     * 不足两段时返回两个空串
     */
    fun splitKeyValue(): Pair<String, String> {
        // Only the first two parts are used, so "12#a#b" gives ("12", "a").
        val keyValue = valueStr.split("#")
        return if (keyValue.size < 2) {
            "" to ""
        } else {
            keyValue[0] to keyValue[1]
        }
    }

    /**
     * 颜色值是用逗号分割的
     */
    fun splitColors(): List<String> {
        var colors = valueStr.split(",")
        when {
            colors.isEmpty() -> {
                colors = listOf("#ff2196F3", "#ff2196F3")
            }
            // A single color is repeated so callers always get at least two entries, e.g.
            // "#ff000000" becomes two copies of it; three or more are returned unchanged.
            colors.size == 1 -> {
                colors = listOf(colors[0], colors[0])
            }
        }
        return colors
    }

    /**
     * 颜色值是用逗号分割的
     */
    fun joinColors(colors: List<String>): String {
        var value = ""
        // Puts a comma between entries but none after the last, so ["a", "b"] gives "a,b" and an
        // empty list gives "".
        colors.forEachIndexed { index, s ->
            value += if (index < colors.size - 1) {
                "$s,"
            } else {
                s
            }
        }
        return value
    }
}
