/*
 * Holds two parameter lists and a flag that decides whether both count.
 */
package app.card.model

import com.google.gson.annotations.SerializedName

data class ExtraInfo(
    @SerializedName("extra_param_list") var extraParamList: List<ExtraParam> = listOf(),

    @SerializedName("multi_param_list") val multiParamList: List<ExtraParam> = listOf(),

    @SerializedName("is_multi_mode") var isMultiMode: Boolean = false,
) {
    fun getAllParamList(): List<ExtraParam> {
        return if (isMultiMode) {
            // With multi mode on, 2 extra and 3 multi params give 5, with the extras first.
            extraParamList.plus(multiParamList)
        } else extraParamList
    }
}
