/*
 * Shows a bottom dialog where the user builds a color string from a horizontal palette plus
 * optional alpha, corner-radius and border-width selectors, with a live preview. Callers set up to
 * three confirm listeners and can call update() to seed the color, corner, border and preview
 * size. initView builds the selectors and palette from those fields, and onStart re-applies the
 * corner and alpha values and resizes the preview. Every palette or selector change rewrites the
 * shared fields selectColor, resultColor, selectAlpha, selectCorner or selectBorder, then calls
 * updateColor to redraw the preview.
 */
package com.fenverix.desktopnote.date

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.libui.setVisible
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.common.view.ColorDrawable
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import kotlin.math.min

/**
 * The three flags decide which selectors are shown and wired up; a hidden selector's field keeps
 * whatever update() set.
 */
class ColorPickFragment(
    private val needSelectCorner: Boolean = false,
    private val needSelectBorder: Boolean = false,
    private val needSelectAlpha: Boolean = true,
) : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.fragment_color_pick

    /**
     * Confirm invokes every listener that has been set, so a caller may register any mix of these
     * three forms.
     */
    private var onConfirm: ((resultColor: String) -> Unit)? = null
    private var onConfirmWithBorder: ((resultColor: String, radius: Float, border: Float) -> Unit)? = null
    private var onConfirmWithCorner: ((resultColor: String, radius: Float) -> Unit)? = null

    /**
     * selectColor is the palette color without alpha, while resultColor is that color with
     * selectAlpha applied, and it is the value reported on confirm.
     */
    private var selectBorder = 0f
    private var selectCorner = 0f
    private var selectColor = "#2196F3"
    private var selectAlpha = 255
    private var resultColor = ""
    fun setOnConfirmListener(listener: ((resultColor: String) -> Unit)) {
        this.onConfirm = listener
    }

    fun setOnConfirmListener(listener: ((resultColor: String, radius: Float) -> Unit)) {
        this.onConfirmWithCorner = listener
    }

    fun setOnConfirmListener(listener: ((resultColor: String, radius: Float, border: Float) -> Unit)) {
        this.onConfirmWithBorder = listener
    }

    /**
     * Intended to run before the dialog is shown, since initView and onStart read these fields to
     * set up the selectors and preview.
     */
    fun update(
        resultColor: String,
        corner: Float = 0f,
        border: Float = 0f,
        width: Int? = null,
        height: Int? = null
    ) {
        this.resultColor = resultColor
        // The alpha is read from the incoming string so the alpha selector starts at the color's
        // current opacity.
        this.selectAlpha = ColorUtil.getColorAlpha(resultColor)

        this.selectCorner = corner
        this.selectColor = resultColor
        this.selectBorder = border
        // The preview is capped at 420dp tall with the aspect ratio kept; for example, if 420dp is
        // 1000px, a 600×2000 size becomes 300×1000.
        if (width != null && height != null){
            if (height > SizeUtil.dp2px(420f)){
                this.resetHeight = SizeUtil.dp2px(420f)
                this.resetWidth = (width * resetHeight/ height.toFloat()).toInt()
            }else{
                this.resetWidth = width
                this.resetHeight = height
            }
        }
    }

    /**
     * Runs after initView has built the selectors, so these calls move the already-created
     * selectors to the stored values.
     */
    override fun onStart() {
        super.onStart()
        if (needSelectCorner){
            var corner = selectCorner
            // Corners above 200 are compressed 5:1 on the selector scale
            if (corner > 200){
                // For example, a stored corner of 300 gives 200 + 100/5 = 220 on the selector.
                corner = 200 + (corner - 200) / 5
            }
            requireView().findViewById<PullSelectorView>(
                R.id.selector_corner
            ).setSelectedValue(corner.toInt())
        }
        if (needSelectAlpha){
            requireView().findViewById<PullSelectorView>(
                R.id.selector_alpha
            ).setSelectedValue(selectAlpha)
        }
        // Both sizes stay at the -1 marker unless update() received a width and a height, so the
        // layout's own preview size is kept otherwise.
        if (resetWidth!=-1 && resetHeight!=-1) {
            requireView().findViewById<FrameLayout>(R.id.frame_example_color).run {
                val params = layoutParams
                params?.width = resetWidth
                params?.height = resetHeight
                layoutParams = params
            }
        }
        // Draws the preview once with the seeded values, before any selector has moved.
        updateColor()
    }

    /**
     * -1 marks that no preview size was given.
     */
    private var resetWidth = -1
    private var resetHeight = -1
    override fun initView() {
        super.initView()
        // Confirm reports the current fields rather than re-reading the selectors, because every
        // change listener has already written to them.
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            onConfirm?.invoke(resultColor)
            // Each listener is cleared after it runs, so a second tap before the dialog closes
            // fires nothing.
            onConfirm = null
            onConfirmWithCorner?.invoke(resultColor, selectCorner)
            onConfirmWithCorner = null
            onConfirmWithBorder?.invoke(resultColor, selectCorner, selectBorder)
            onConfirmWithBorder = null
            this.dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
        }
        requireView().findViewById<PullSelectorView>(R.id.selector_alpha).setVisible(needSelectAlpha)
        requireView().findViewById<View>(R.id.selector_alpha_line).setVisible(needSelectAlpha)
        if (needSelectAlpha){
            // Alpha runs from 0 to 255. If the context is gone, the `?: return` leaves initView
            // early, and every later step, including the palette, is skipped.
            requireView().findViewById<PullSelectorView>(R.id.selector_alpha).create(0, 255, selectAlpha, false, true)
                .setColor(
                    context?.let { ContextCompat.getColor(it, R.color.light) }?.toLong() ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.strong_10p) }?.toLong() ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.strong) }?.toLong() ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.while_50p) }?.toLong() ?: return
                ).setTextSize(18f).setTitle("透明度").refresh()
            requireView().findViewById<PullSelectorView>(R.id.selector_alpha).setOnChangeListener {
                selectAlpha = it
                // The color is recomputed only once a base color exists; otherwise only
                // selectAlpha is stored.
                if (selectColor.isNotEmpty()) {
                    resultColor = ColorUtil.setColorStrAlpha(selectColor, selectAlpha)
                    updateColor()
                }
            }
        }
        requireView().findViewById<PullSelectorView>(R.id.selector_corner).setVisible(needSelectCorner)
        requireView().findViewById<View>(R.id.selector_corner_line).setVisible(needSelectCorner)
        if (needSelectCorner){
            // The selector runs from 0 to 250, and the 5x expansion above 200 turns its top value
            // into a radius of 450.
            requireView().findViewById<PullSelectorView>(R.id.selector_corner).create(0, 250, (selectCorner * 10).toInt(), false, true)
                .setColor(
                    context?.let { ContextCompat.getColor(it, R.color.light) }?.toLong() ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.strong_10p) }?.toLong() ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.strong) }?.toLong() ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.while_50p) }?.toLong() ?: return
                ).setTitle("圆角").refresh()
            requireView().findViewById<PullSelectorView>(R.id.selector_corner).setOnChangeListener {
                // Selector values above 200 expand 5x into the actual corner radius
                selectCorner = if (it < 200){
                    // The two branches meet at 200, and a selector value of 220 gives (220 − 200)
                    // × 5 + 200 = 300, the reverse of the compression in onStart.
                    it.toFloat()
                }else{
                    (it - 200) * 5f + 200
                }
                updateColor()
            }
        }
        requireView().findViewById<PullSelectorView>(R.id.selector_border).setVisible(needSelectBorder)
        requireView().findViewById<View>(R.id.selector_border_line).setVisible(needSelectBorder)
        if (needSelectBorder){
            // The largest border is half of the preview's shorter side, converted to dp, with 1 as
            // the smallest value.
            val max = SizeUtil.px2dp((min(resetWidth, resetHeight)/2f).toInt()).toInt()
            requireView().findViewById<PullSelectorView>(R.id.selector_border).create(1, max, selectBorder.toInt(), false, true)
                .setColor(
                    context?.let { ContextCompat.getColor(it, R.color.light) }?.toLong() ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.strong_10p) }?.toLong() ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.strong) }?.toLong() ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.while_50p) }?.toLong() ?: return
                ).setTitle("边框宽度").refresh()
            requireView().findViewById<PullSelectorView>(R.id.selector_border).setOnChangeListener {
                // The border is kept in dp and converted to pixels only when the preview is drawn.
                selectBorder = it.toFloat()
                updateColor()
            }
        }
        // Each palette item draws its color with a 10-radius rounded background. Tapping it
        // replaces the base color and re-applies the current alpha.
        val colorAdapter = BaseAdapter<String>(R.layout.list_color_selector_item)
        colorAdapter.setOnBindListener { list, itemView, i ->
            val colorView: View = itemView.findViewById(R.id.color_view)
            val colorStr: String = list[i]
            colorView.background = ColorDrawable(Color.parseColor(colorStr), 10f)
            itemView.findViewById<FrameLayout>(R.id.color_item).setOnClickListener { _ ->
                selectColor = colorStr
                resultColor = ColorUtil.setColorStrAlpha(selectColor, selectAlpha)
                updateColor()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_color).layoutManager =
            LinearLayoutManager(context).apply { orientation = RecyclerView.HORIZONTAL }
        requireView().findViewById<RecyclerView>(R.id.recycler_color).adapter = colorAdapter
        // The palette is filled after the adapter is attached, so its items are bound straight
        // away.
        colorAdapter.replaceAll(ColorUtil.loadColorList())
    }


    /**
     * Builds a new drawable on every call from resultColor, selectCorner as the radius and
     * selectBorder converted from dp, then shows the color string. It needs the view to exist, so
     * it can only run after the view is created.
     */
    private fun updateColor() {
        logD("selectCorner=${selectCorner}")
        requireView().findViewById<View>(R.id.view_example_color).let {
            it.background = ColorDrawable(Color.parseColor(resultColor), selectCorner).apply {
                borderWidth = SizeUtil.dp2px(selectBorder)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_example_color).text = resultColor
    }

    /**
     * Anchors the dialog to the bottom of the screen.
     */
    override fun getGravity() = Gravity.BOTTOM

    companion object {
        const val TAG = "ColorPickFragment"
    }
}
