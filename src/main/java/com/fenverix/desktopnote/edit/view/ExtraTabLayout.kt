/*
 * Renders a tab of editing buttons for the element that the EditViewModel has selected, and wires
 * the buttons to edit that element in place. updateTabUI is the only entry point. It reads the
 * selected view and its element, hides every type-specific button and styles the shared
 * layout-center button through updatePublicUI. It then branches on Image, Text/Num or ColumnLayout
 * to show and style that type's buttons and attach their listeners. Each handler changes the
 * element's fields directly and then calls viewModel.refreshData; some also call recordElement and
 * set refreshLayoutSelector.
 */
package com.fenverix.desktopnote.edit.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.example.libui.gone
import com.example.libui.show
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.edit.viewmodel.EditViewModel
import com.fenverix.desktopnote.text.typeface.TypefaceHelper
import com.fenverix.libmodel.template.model.ColumnLayout
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.Image
import com.fenverix.libmodel.template.model.Num
import com.fenverix.libmodel.template.model.Text
import kotlinx.android.synthetic.main.layout_edit_extra_tab.view.*

class ExtraTabLayout(context: Context, attrSet: AttributeSet) : LinearLayout(context, attrSet) {
    // Set by each successful updateTabUI call and read by all the private helpers, so calling a
    // helper before the first updateTabUI would throw UninitializedPropertyAccessException.
    private lateinit var viewModel: EditViewModel

    init {
        // Inflates the tab's buttons into this layout itself; the btn_* references below are the
        // synthetic lookups into that inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_edit_extra_tab, this)
    }

    fun updateTabUI(viewModel: EditViewModel){
        // Returns without changing anything if nothing is selected or the selection has no
        // element, so the buttons keep their previous state and listeners.
        val element = viewModel.selectView.value?.element
            ?: return
        val view = viewModel.selectView.value ?: return
        // Must come before updatePublicUI and the tab helpers, because they call viewModel.setTips
        // through this field.
        this.viewModel = viewModel

        // Hides every type-specific button first, and each branch below shows only its own; any
        // other element type is left with just the layout-center button.
        btn_wrap_size.gone()
        btn_edit_state.gone()
        btn_column_orientation.gone()
        btn_content_center.gone()
        btn_content_bottom.gone()
        btn_wrap_width.gone()
        btn_content_end.gone()
        btn_scale_xy.gone()
        btn_type_face.gone()
        updatePublicUI(element)
        // Listeners are reassigned on every call, so they capture the current element and view
        // rather than an earlier selection.
        btn_layout_center.setOnClickListener {
            // Toggles between horizontal centering and START; any other value, such as END, counts
            // as not centered and becomes CENTER_HORIZONTAL.
            if (element.layoutGravity != Gravity.CENTER_HORIZONTAL) {
                element.layoutGravity = Gravity.CENTER_HORIZONTAL
            } else {
                element.layoutGravity = Gravity.START
            }
            viewModel.recordElement(view)
            viewModel.refreshData()
            viewModel.refreshLayoutSelector.value = true
            // Restyles only the layout-center button and re-evaluates the centering tip; the other
            // buttons are not restyled by this handler.
            updatePublicUI(element)
        }

        if (element is Image) {
            updateImageTab(element)
            btn_scale_xy.setOnClickListener {
                // cycles 1 -> 3 (stretch) -> 5 (scale to fill) -> 1
                element.scaleType = when (element.scaleType) {
                    1->3
                    3->5
                    5->1
                    else->3
                }
                // Unlike the layout-center and size handlers, this one neither records the element
                // nor refreshes the layout selector. An unknown scaleType, such as 0, jumps to 3.
                viewModel.refreshData()
            }
        } else if (element is Text || element is Num) {
            updateTextTab(element)
            btn_wrap_size.setOnClickListener {
                // MATCH_PARENT (-1) flips to 0, and anything else, including WRAP_CONTENT (-2),
                // becomes MATCH_PARENT. The two size buttons are therefore exclusive, and 0 means
                // neither is set.
                element.setWrapSize(if(element.isWrapSize() == LinearLayout.LayoutParams.MATCH_PARENT){ 0 } else {LinearLayout.LayoutParams.MATCH_PARENT})
                viewModel.recordElement(view)
                viewModel.refreshData()
                viewModel.refreshLayoutSelector.value = true
            }
            btn_wrap_width.setOnClickListener {
                element.setWrapSize(if(element.isWrapSize() == LinearLayout.LayoutParams.WRAP_CONTENT){ 0 } else {LinearLayout.LayoutParams.WRAP_CONTENT})
                viewModel.recordElement(view)
                viewModel.refreshData()
                viewModel.refreshLayoutSelector.value = true
            }
            btn_content_center.setOnClickListener {
                // Each gravity button writes a single constant, so choosing one clears the others.
                // With gravity END, tapping center gives CENTER_HORIZONTAL, and tapping center
                // again returns START.
                element.gravity=if(element.gravity == Gravity.CENTER_HORIZONTAL) Gravity.START
                else Gravity.CENTER_HORIZONTAL
                viewModel.refreshData()
            }
            btn_content_end.setOnClickListener {
                element.gravity=if(element.gravity == Gravity.END) Gravity.START else Gravity.END
                viewModel.refreshData()
            }
            btn_content_bottom.setOnClickListener {
                element.gravity=if(element.gravity == Gravity.BOTTOM) Gravity.START else Gravity.BOTTOM
                viewModel.refreshData()
            }
            if (element is Text) {
                btn_type_face.setOnClickListener {
                    // From the default or font_fang_song, fang_zheng_kai_ti is chosen only when
                    // its font file exists; otherwise the download dialog is requested and the
                    // default is kept. Every other value, including type_face_serif, goes back to
                    // the default.
                    element.typeFace = when (element.typeFace) {
                        "type_face_default", "font_fang_song" -> {
                            val file = TypefaceHelper.getTypeFaceFile("fang_zheng_kai_ti")
                            if (file.exists()) {
                                "fang_zheng_kai_ti"
                            } else {
                                viewModel.showDownDialog.value = true
                                "type_face_default"
                            }
                        }
                        "fang_zheng_kai_ti" -> {
                            "type_face_default"
                        }
                        else -> "type_face_default"
                    }
                    viewModel.refreshData()
                }
            }
        } else if (element is ColumnLayout) {
            updateColumnTab(element)
            btn_edit_state.setOnClickListener {
                // Flips a flag shared through the view model and pushes it to the selected view,
                // which must be an ActionColumnView for this cast to succeed.
                viewModel.isSelectLayoutItem = !viewModel.isSelectLayoutItem
                (view as ActionColumnView).setEdit(viewModel.isSelectLayoutItem)
                viewModel.refreshData()
            }
            btn_column_orientation.setOnClickListener {
                // Flips between HORIZONTAL and VERTICAL; any other stored value becomes
                // HORIZONTAL.
                element.setOrientation(if(element.getOrientation() == LinearLayout.HORIZONTAL){ LinearLayout.VERTICAL} else {
                    LinearLayout.HORIZONTAL}
                )
                viewModel.refreshData()
            }
            btn_content_bottom.setOnClickListener {
                element.gravity=if(element.gravity == Gravity.BOTTOM) Gravity.START else Gravity.BOTTOM
                viewModel.refreshData()
            }
            btn_content_center.setOnClickListener {
                // Columns center with Gravity.CENTER on both axes, whereas Text and Num use
                // CENTER_HORIZONTAL; updateColumnTab highlights against the same CENTER constant.
                element.gravity=if(element.gravity == Gravity.CENTER) Gravity.START else Gravity.CENTER
                viewModel.refreshData()
            }
            btn_content_end.setOnClickListener {
                element.gravity=if(element.gravity == Gravity.END) Gravity.START else Gravity.END
                viewModel.refreshData()
            }
        }
    }

    // Colors the layout-center button as selected when the element is horizontally centered, and
    // only in that case issues the hint that centered elements move only vertically. updateTextTab
    // and updateColumnTab call setTips after this method, so for those types their own tip comes
    // last.
    private fun updatePublicUI(element: Element){
        btn_layout_center.background = ColorDrawable(if (element.layoutGravity == Gravity.CENTER_HORIZONTAL) Color.parseColor("#FF9700") else resources.getColor(
            R.color.black_30p
        ),12f)
        if (element.layoutGravity == Gravity.CENTER_HORIZONTAL) {
            viewModel.setTips("水平居中后只能在垂直方向移动")
        }
    }

    private fun updateColumnTab(element: ColumnLayout){
        btn_edit_state.show()
        // Red marks edit state as on. The tip at the end of this method also depends on this state
        // and, when not editing, reports the element count from elementIdList.
        btn_edit_state.background= ColorDrawable(if (viewModel.isSelectLayoutItem) Color.RED else resources.getColor(
            R.color.black_30p),12f)
        btn_column_orientation.show()
        btn_column_orientation.background=
            ColorDrawable(if (element.getOrientation() == LinearLayout.VERTICAL) Color.parseColor("#9B69F8") else Color.parseColor("#FF9700"),12f)
        btn_column_orientation.text = if (element.getOrientation() == LinearLayout.HORIZONTAL) "水平排列" else "垂直排列"
        btn_content_end.show()
        btn_content_end.background=ColorDrawable(if (element.gravity == Gravity.END) Color.parseColor("#FF9700") else resources.getColor(
            R.color.black_30p),12f)
        btn_content_bottom.show()
        btn_content_bottom.background=ColorDrawable(if (element.gravity == Gravity.BOTTOM) Color.parseColor("#FF9700") else resources.getColor(
            R.color.black_30p),12f)
        btn_content_center.show()
        btn_content_center.background=ColorDrawable(if (element.gravity == Gravity.CENTER) Color.parseColor("#FF9700") else resources.getColor(
            R.color.black_30p),12f)
        viewModel.setTips(if (viewModel.isSelectLayoutItem) "编辑态下点击元素添加到集合中,再次点击移出集合；集合中的元素将被固定排列,不支持编辑" else "当前集合包含${element.elementIdList.size}个元素，进入编辑态可以为集合添加元素")
    }

    private fun updateImageTab(element: Image) {
        btn_scale_xy.show()
        // The label and color follow the same 3 and 5 values that the click handler cycles
        // through; 1 and any unknown value fall into the else branch.
        when(element.scaleType){
            3->{
                btn_scale_xy.text = "拉伸充满"
                btn_scale_xy.background= ColorDrawable(Color.parseColor("#FF9700"),12f)
            }
            5->{
                btn_scale_xy.text = "缩放充满"
                btn_scale_xy.background= ColorDrawable(Color.parseColor("#9B69F8"),12f)
            }
            else->{
                btn_scale_xy.text = "原比例"
                btn_scale_xy.background= ColorDrawable(Color.parseColor("#2196F3"),12f)
            }
        }
    }

    // Takes Element so that Num can share this path. Only a Text gets the typeface button, where
    // serif, font_fang_song and fang_zheng_kai_ti are highlighted and any other value is shown as
    // the default.
    private fun updateTextTab(element: Element) {
        val selectedColor = Color.parseColor("#FF9700")
        val unSelectedColor = resources.getColor(R.color.black_30p)
        if (element is Text) {
            btn_type_face.show()
            when (element.typeFace) {
                "type_face_serif" -> {
                    btn_type_face.background = ColorDrawable(selectedColor,12f)
                    btn_type_face.text = "SERIF字体"
                }
                "font_fang_song" -> {
                    btn_type_face.background = ColorDrawable(selectedColor,12f)
                    btn_type_face.text = "仿宋简体"
                }
                "fang_zheng_kai_ti" -> {
                    btn_type_face.background = ColorDrawable(selectedColor,12f)
                    btn_type_face.text = "方正楷体"
                }
                else -> {
                    btn_type_face.background = ColorDrawable(unSelectedColor,12f)
                    btn_type_face.text = "默认字体"
                }
            }
        }
        btn_content_end.show()
        btn_content_end.background = ColorDrawable(if (element.gravity == Gravity.END) selectedColor else unSelectedColor,12f)
        btn_content_bottom.show()
        btn_content_bottom.background = ColorDrawable(if (element.gravity == Gravity.BOTTOM) selectedColor else unSelectedColor,12f)

        // Highlighting compares isWrapSize with MATCH_PARENT and WRAP_CONTENT, so a value of 0
        // leaves both size buttons unhighlighted.
        btn_wrap_size.show()
        btn_wrap_size.background = ColorDrawable(if (element.isWrapSize() == LinearLayout.LayoutParams.MATCH_PARENT) selectedColor else unSelectedColor,12f)
        btn_wrap_width.show()
        btn_wrap_width.background = ColorDrawable(if (element.isWrapSize() == LinearLayout.LayoutParams.WRAP_CONTENT) selectedColor else unSelectedColor,12f)
        btn_content_center.show()
        btn_content_center.text = "内容水平居中"
        btn_content_center.background = ColorDrawable(if (element.gravity == Gravity.CENTER_HORIZONTAL) selectedColor else unSelectedColor,12f)
        // The tip follows the size mode, and 0 or any other value gives an empty tip.
        viewModel.setTips(when (element.isWrapSize()) {
            LinearLayout.LayoutParams.WRAP_CONTENT -> "适应宽度后下不能手动调整元素宽度"
            LinearLayout.LayoutParams.MATCH_PARENT -> "适应高度后下不能手动调整元素高度"
            else -> ""
        })
    }
}
