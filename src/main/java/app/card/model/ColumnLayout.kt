/*
 * Extends ElementBase with an orientation, horizontal by default, and an ordered list of child
 * element ids.
 */
package app.card.model

import android.widget.LinearLayout
import com.google.gson.annotations.SerializedName

data class ColumnLayout(
    @SerializedName("orientation") var orientation: Int = LinearLayout.HORIZONTAL,
    @SerializedName("element_id_list") val elementIdList: MutableList<Long> = mutableListOf()
) : ElementBase()
