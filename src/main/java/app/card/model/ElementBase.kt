/*
 * Shared layout fields for card elements, each mapped to a JSON key: position, size, gravity,
 * visibility, click action and content source. The class is open, so layouts such as ColumnLayout
 * inherit these fields.
 */
package app.card.model

import android.view.Gravity
import com.google.gson.annotations.SerializedName

open class ElementBase(
    @SerializedName("element_id") var elementId: Long = 0L,
    @SerializedName("gravity") var gravity: Int = Gravity.START,
    /**
     * 垂直方向
     */
    @SerializedName("gravity_h") var gravityH: Int = Gravity.TOP,

    @SerializedName("x") var x: Float = 0f,
    @SerializedName("y") var y: Float = 0f,
    @SerializedName("width") var width: Float = 0f,
    @SerializedName("height") var height: Float = 0f,
    @SerializedName("is_include_layout") var includeLayout: Boolean = false,
    @SerializedName("is_wrap_size") var wrapSize: Int = 0,
    @SerializedName("layout_gravity") var layoutGravity: Int = Gravity.START,
    @SerializedName("action_click") var actionClick: ActionClick = ActionClick(),
    /**
     * 组件是否可见，默认可见
     */
    @SerializedName("visible") var visible: Boolean = true,
    @SerializedName("y_offset") var yOffset: Float = 0f,
    @SerializedName("scroll_able") var scrollAble: Boolean = false,
    @Transient var animInfo: AnimInfo = AnimInfo(),
    @SerializedName("source_type") var sourceType: Int = 0,
    @SerializedName("source_string") var sourceString: String = "",
    @SerializedName("is_xy_layout") var xyLayout: Boolean = true,
)
