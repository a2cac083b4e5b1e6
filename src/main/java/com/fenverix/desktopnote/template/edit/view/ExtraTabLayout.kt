/*
 * Shows the extra editing controls for whichever element is currently selected in the template
 * editor, and writes the user's choices straight back into that element. bind reads the selected
 * action and its element, hides every optional control, and then shows and wires only the controls
 * that fit the element's type. Images get a scale-type button and, in one scale mode, a corner
 * selector. Shapes of type 1 get the corner selector; text and box elements get wrap and
 * content-alignment buttons; collections get edit-state, orientation and alignment buttons. Click
 * handlers change the element in place, call viewModel.refresh (some also re-select the action and
 * set modified), and repaint their button through the bind helpers. Views are looked up once and
 * kept in viewCache.
 */
package com.fenverix.desktopnote.template.edit.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.example.libui.gone
import com.example.libui.visible
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.edit.viewmodel.EditViewModel

import action.ActionItem

import element.BoxElement
import element.CollectionElement
import element.Element
import element.ImageElement
import element.ShapeElement
import element.TextElement

import drawable.RoundRectDrawable

class ExtraTabLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet
) : LinearLayout(context, attr) {

    /**
     * Maps a view id to the view found under this layout; getCachedView fills it lazily and
     * nothing here clears it, so entries last as long as this layout.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Set in bind only after both early returns pass; bindLayoutCenterButton, bindWrapButtons and
     * bindCollectionButtons read it, so calling them before a successful bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: EditViewModel

    init {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, which is what lets findViewById on this find the buttons.
        LayoutInflater.from(context).inflate(R.layout.layout_edit_extra_tab, this)
    }

    fun bind(viewModel: EditViewModel) {
        // With no selected action, or an action without an element, bind returns before touching
        // any view, so the controls from the previous bind stay as they were.
        val action = viewModel.selectedAction.value ?: return
        val element = action.element ?: return
        // This must come before bindLayoutCenterButton below, which shows its toast through this
        // field.
        this.viewModel = viewModel

        (getCachedView(R.id.btn_wrap_size) as TextView).gone()
        (getCachedView(R.id.btn_edit_state) as TextView).gone()
        (getCachedView(R.id.btn_column_orientation) as TextView).gone()
        (getCachedView(R.id.btn_content_w) as TextView).gone()
        (getCachedView(R.id.btn_wrap_width) as TextView).gone()
        (getCachedView(R.id.btn_content_h) as TextView).gone()
        (getCachedView(R.id.btn_scale_xy) as TextView).gone()
        (getCachedView(R.id.btn_type_face) as TextView).gone()
        (getCachedView(R.id.psv_corner) as PullSelectorView).gone()

        // All optional controls were hidden just above, so rebinding for a different element type
        // never leaves the previous type's buttons visible; the center-layout button is not in
        // that list and is shown for every element type.
        bindLayoutCenterButton(element)
        (getCachedView(R.id.btn_layout_center) as TextView).setOnClickListener {
            // The lambda captures this bind's element and action; a later bind replaces the
            // listener, so clicks always act on the latest selection.
            onCenterLayoutClick(element, viewModel, action, it)
        }

        if (element is ImageElement) {
            bindScaleButton(element)

            (getCachedView(R.id.btn_scale_xy) as TextView).setOnClickListener {
                onScaleTypeClick(element, viewModel, it)
            }

            // the corner selector is only offered for scale type 5
            if (element.scaleType == 5) {
                // cornerRadius is kept as a fraction, while the selector works in 0..100, so a
                // radius of 0.25 shows as 25 and a chosen 40 is stored back as 0.4f.
                bindCornerSelector(element.cornerRadius)
                (getCachedView(R.id.psv_corner) as PullSelectorView)
                    .setOnCompleteListener { progress ->
                        element.cornerRadius = progress / 100f
                        viewModel.refresh()
                    }
            }
        } else {
            // For shapes, only shapeType 1 gets the corner selector; for any other shape type it
            // stays hidden from the reset above.
            if (element is ShapeElement) {
                if (element.shapeType == 1) {
                    bindCornerSelector(element.cornerRadius)
                    (getCachedView(R.id.psv_corner) as PullSelectorView)
                        .setOnCompleteListener { progress ->
                            element.cornerRadius = progress / 100f
                            viewModel.refresh()
                        }
                }
            } else if (element is TextElement || element is BoxElement) {
                // Text and box elements share the wrap and content-alignment buttons; only a
                // TextElement also gets a listener on the font button.
                bindWrapButtons(element)
                bindContentButtons(element, viewModel)

                (getCachedView(R.id.btn_wrap_size) as TextView).setOnClickListener {
                    toggleWrapSize(element, viewModel, action, it)
                }
                (getCachedView(R.id.btn_wrap_width) as TextView).setOnClickListener {
                    toggleWrapWidth(element, viewModel, action, it)
                }

                if (element is TextElement) {
                    (getCachedView(R.id.btn_type_face) as TextView).setOnClickListener {
                        showTypeFaceEditor(viewModel, it)
                    }
                }
            } else if (element is CollectionElement) {
                // Collections get the edit-state and orientation buttons and also the same
                // content-alignment buttons used for text and boxes.
                bindCollectionButtons(element)
                bindContentButtons(element, viewModel)

                (getCachedView(R.id.btn_edit_state) as TextView).setOnClickListener {
                    toggleEditState(viewModel, action, it)
                }
                (getCachedView(R.id.btn_column_orientation) as TextView).setOnClickListener {
                    toggleColumnOrientation(element, viewModel, it)
                }
            }
        }
    }

    /**
     * Toggles layoutMode between CENTER_HORIZONTAL and START; any other value, such as END,
     * becomes CENTER_HORIZONTAL. It then re-selects the action, refreshes, flags the template as
     * modified and repaints the button.
     */
    private fun onCenterLayoutClick(
        element: Element,
        viewModel: EditViewModel,
        action: ActionItem,
        it: View
    ) {
        element.layoutMode = if (element.layoutMode == Gravity.CENTER_HORIZONTAL) {
            Gravity.START
        } else {
            Gravity.CENTER_HORIZONTAL
        }
        viewModel.select(action)
        viewModel.refresh()
        viewModel.modified.value = true
        bindLayoutCenterButton(element)
    }

    private fun onScaleTypeClick(
        element: Element,
        viewModel: EditViewModel,
        it: View
    ) {
        // This cast lets the ImageElement properties below be used; the handler is only attached
        // in bind's image branch.
        element as ImageElement
        // Resetting the radius first means that switching into scale type 5 starts the corner
        // selector at 0.
        element.cornerRadius = 0f
        // cycles the scale type 1 -> 5 -> 3 -> 1
        element.scaleType = when (element.scaleType) {
            // Any value other than 1 or 3, including 5 and unknown values, falls to the else
            // branch and becomes 3.
            1 -> 5
            3 -> 1
            else -> 3
        }
        viewModel.refresh()
        bindScaleButton(element)
        val psvCorner = getCachedView(R.id.psv_corner) as PullSelectorView
        if (element.scaleType == 5) {
            bindCornerSelector(element.cornerRadius)
            // The listener is attached again here because bind only attached it when the image was
            // already in type 5 at bind time.
            psvCorner.setOnCompleteListener { progress ->
                element.cornerRadius = progress / 100f
                viewModel.refresh()
            }
        } else {
            // Leaving type 5 hides the selector, and the radius was already cleared above.
            psvCorner.gone()
        }
    }

    private fun toggleWrapSize(
        element: Element,
        viewModel: EditViewModel,
        action: ActionItem,
        it: View
    ) {
        // wrapMode -1 toggles with 0; from -2 it goes to -1, so the two wrap modes never hold at
        // the same time.
        element.wrapMode = if (element.wrapMode == -1) 0 else -1
        viewModel.select(action)
        viewModel.refresh()
        viewModel.modified.value = true
    }

    private fun toggleWrapWidth(
        element: Element,
        viewModel: EditViewModel,
        action: ActionItem,
        it: View
    ) {
        // The same toggle for -2. From -1 it becomes -2, which replaces the height wrap with the
        // width wrap.
        element.wrapMode = if (element.wrapMode == -2) 0 else -2
        viewModel.select(action)
        viewModel.refresh()
        viewModel.modified.value = true
    }

    private fun toggleHorizontalAlign(element: Element, viewModel: EditViewModel, it: View) {
        // Cycles START to CENTER_HORIZONTAL to END and back to START; any unknown value restarts
        // at START.
        element.horizontalAlign = when (element.horizontalAlign) {
            Gravity.CENTER_HORIZONTAL -> Gravity.END
            Gravity.START -> Gravity.CENTER_HORIZONTAL
            Gravity.END -> Gravity.START
            else -> Gravity.START
        }
        viewModel.refresh()
    }

    private fun toggleVerticalAlign(element: Element, viewModel: EditViewModel, it: View) {
        // Cycles TOP to CENTER_VERTICAL to BOTTOM and back to TOP; any unknown value restarts at
        // TOP.
        element.verticalAlign = when (element.verticalAlign) {
            Gravity.CENTER_VERTICAL -> Gravity.BOTTOM
            Gravity.TOP -> Gravity.CENTER_VERTICAL
            Gravity.BOTTOM -> Gravity.TOP
            else -> Gravity.TOP
        }
        viewModel.refresh()
    }

    private fun toggleEditState(viewModel: EditViewModel, action: ActionItem, it: View) {
        // isEditing lives on the view model, so bindCollectionButtons reads the same flag when it
        // picks the button color and the toast text.
        viewModel.isEditing = !viewModel.isEditing
        (action as ActionColumnView).setEdit(viewModel.isEditing)
        viewModel.refresh()
    }

    private fun showTypeFaceEditor(viewModel: EditViewModel, it: View) {
        // This only sets the typeFaceRequest flag to true; no editor is opened from this class.
        viewModel.typeFaceRequest.value = true
    }

    /**
     * Highlights whichever wrap button matches wrapMode, -1 or -2; with wrapMode 0 both stay in
     * the disabled color. It then shows a toast explaining the limit that the active mode puts on
     * manual resizing.
     */
    fun bindWrapButtons(element: Element) {
        val activeColor = Color.parseColor("#FF9700")
        val disableColor = getResources().getColor(R.color.black_30p)

        val btnFont = getCachedView(R.id.btn_type_face) as TextView
        if (element is TextElement) {
            btnFont.visible()
            btnFont.setText(element.text)
        } else {
            btnFont.gone()
        }

        val btnWrapContent = getCachedView(R.id.btn_wrap_size) as TextView
        btnWrapContent.visible()
        btnWrapContent.background = RoundRectDrawable(
            if (element.wrapMode == -1) activeColor else disableColor,
            12f
        )

        val btnWrapWidth = getCachedView(R.id.btn_wrap_width) as TextView
        btnWrapWidth.visible()
        btnWrapWidth.background = RoundRectDrawable(
            if (element.wrapMode == -2) activeColor else disableColor,
            12f
        )

        // wrap mode -1 adapts the height, -2 adapts the width
        val toastId = when (element.wrapMode) {
            -1 -> "适应高度后下不能手动调整元素高度"
            -2 -> "适应宽度后下不能手动调整元素宽度"
            else -> ""
        }
        viewModel.showToast(toastId)
    }

    /**
     * Shows the selector and sets it up again on each call, with range 0..100 and a start value of
     * (cornerRadius * 100).toInt(), which truncates: 0.257 starts at 25.
     */
    fun bindCornerSelector(cornerRadius: Float) {
        (getCachedView(R.id.psv_corner) as PullSelectorView).visible()
        (getCachedView(R.id.psv_corner) as PullSelectorView).setRange(
            0,
            100,
            (cornerRadius * 100).toInt(),
            isInt = false,
            canZero = true
        ).setTitle("圆角")
            .setColors(
                ResourcesCompat.getColor(resources, R.color.transparent, null),
                ResourcesCompat.getColor(resources, R.color.strong_10p, null),
                ResourcesCompat.getColor(resources, R.color.strong, null),
                ResourcesCompat.getColor(resources, R.color.while_50p, null)
            )
            .build()
    }

    /**
     * Picks a label and a color for scale types 3 and 5; every other value, including 1, gets the
     * third label and color.
     */
    fun bindScaleButton(scaleElement: ImageElement) {
        val btn = getCachedView(R.id.btn_scale_xy) as TextView
        btn.visible()
        val (draw, scaleText) = when (scaleElement.scaleType) {
            3 -> Color.parseColor("#FF9700") to "拉伸充满"
            5 -> Color.parseColor("#9B69F8") to "缩放充满"
            else -> Color.parseColor("#2196F3") to "原比例"
        }
        btn.setText(scaleText)
        btn.background = RoundRectDrawable(draw, 12f)
    }

    /**
     * The button is highlighted only while layoutMode is CENTER_HORIZONTAL. In that state every
     * call, including each bind, shows the toast about vertical-only movement again.
     */
    private fun bindLayoutCenterButton(element: Element) {
        val btnWrapContent = getCachedView(R.id.btn_layout_center) as TextView
        val activeColor = Color.parseColor("#FF9700")
        val disableColor = btnWrapContent.resources.getColor(R.color.black_30p)
        btnWrapContent.background = RoundRectDrawable(
            if (element.layoutMode == Gravity.CENTER_HORIZONTAL) activeColor else disableColor,
            12f
        )

        if (element.layoutMode == Gravity.CENTER_HORIZONTAL) {
            viewModel.showToast("水平居中后只能在垂直方向移动")
        }
    }

    private fun toggleColumnOrientation(
        element: Element,
        viewModel: EditViewModel,
        it: View
    ) {
        val e = element as CollectionElement
        // Flips orientation between 0 and 1; any other value becomes 0.
        e.orientation = if (e.orientation == 0) 1 else 0
        viewModel.refresh()
    }

    /**
     * Sets the label, color and click listener for the horizontal and vertical alignment buttons.
     * An unknown alignment reads as the START or TOP label but is drawn in the disabled color.
     */
    private fun bindContentButtons(element: Element, viewModel: EditViewModel) {
        val contentWText = when (element.horizontalAlign) {
            Gravity.CENTER_HORIZONTAL -> "内容水平居中"
            Gravity.START -> "内容居左"
            Gravity.END -> "内容居右"
            else -> "内容居左"
        }

        // This var is reused further down to hold the vertical button's color, falling back to the
        // disabled color for unknown values.
        var disable = getResources().getColor(R.color.black_30p)

        val btnContentW = getCachedView(R.id.btn_content_w) as TextView
        btnContentW.visible()
        btnContentW.setText(contentWText)

        val contentWColor = when (element.horizontalAlign) {
            Gravity.START -> Color.parseColor("#2196F3")
            Gravity.CENTER_HORIZONTAL -> Color.parseColor("#9B69F8")
            Gravity.END -> Color.parseColor("#FF9700")
            else -> disable
        }
        btnContentW.background = RoundRectDrawable(contentWColor, 12f)
        btnContentW.setOnClickListener {
            toggleHorizontalAlign(element, viewModel, it)
        }

        val btnContentH = getCachedView(R.id.btn_content_h) as TextView
        btnContentH.visible()
        val contentHText = when (element.verticalAlign) {
            Gravity.CENTER_VERTICAL -> "内容垂直居中"
            Gravity.TOP -> "内容居上"
            Gravity.BOTTOM -> "内容居下"
            else -> "内容居上"
        }
        btnContentH.setText(contentHText)

        disable = when (element.verticalAlign) {
            Gravity.TOP -> Color.parseColor("#2196F3")
            Gravity.CENTER_VERTICAL -> Color.parseColor("#9B69F8")
            Gravity.BOTTOM -> Color.parseColor("#FF9700")
            else -> disable
        }
        btnContentH.background = RoundRectDrawable(disable, 12f)
        btnContentH.setOnClickListener {
            toggleVerticalAlign(element, viewModel, it)
        }
    }

    /**
     * The edit-state button is red while isEditing is on and gray otherwise. The orientation
     * button takes enableV for orientation 1 and enableH for any other value, while its label only
     * checks for 0.
     */
    private fun bindCollectionButtons(e: CollectionElement) {
        var disable = getResources().getColor(R.color.black_30p)

        val btnState = getCachedView(R.id.btn_edit_state) as TextView
        btnState.visible()
        disable = if (viewModel.isEditing) Color.RED else disable
        btnState.background = RoundRectDrawable(disable, 12f)

        val btnColumnOrientation = getCachedView(R.id.btn_column_orientation) as TextView
        btnColumnOrientation.visible()
        val enableV = Color.parseColor("#9B69F8")
        val enableH = Color.parseColor("#FF9700")
        disable = if (e.orientation == 1) enableV else enableH
        btnColumnOrientation.background = RoundRectDrawable(disable, 12f)
        btnColumnOrientation.text = if (e.orientation == 0) "水平排列" else "垂直排列"


        // The toast depends on the shared editing flag; outside edit mode it reports the current
        // element count, for example 3 for a collection holding three elements.
        val msg = if (viewModel.isEditing) {
            "编辑态下点击元素添加到集合中,再次点击移出集合；集合中的元素将被固定排列,不支持编辑"
        } else {
            "当前集合包含${e.elements.size}个元素，进入编辑态可以为集合添加元素"
        }
        viewModel.showToast(msg)
    }

    fun getCachedView(id: Int): View? {
        // On a miss, the view is looked up with findViewById and stored only when found, so an id
        // that is missing is looked up again on every call and null is returned.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
