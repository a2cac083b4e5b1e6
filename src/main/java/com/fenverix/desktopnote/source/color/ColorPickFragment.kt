/*
 * Bottom dialog for picking one color string: a horizontal list of preset swatches sets the base
 * color, an optional slider sets its alpha, and a preview view shows the combined color and its
 * text. Callers set it up through setColorParams and setOnColorSelectedListener, before or after
 * showing. initView wires the buttons, slider and list, and onStart reapplies the alpha and the
 * preview size. Every change rebuilds currentColor from baseColor and alpha, then updateExample
 * repaints the preview.
 */
package com.fenverix.desktopnote.source.color

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helper.ColorUtils
import app.helper.DisplayHelper
import app.ui.RoundRectGlowDrawable
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.example.libui.setVisible

class ColorPickFragment(val showAlpha:Boolean = true) : BaseDialogFragment() {


    var cornerRadius:Float = 0f
    var borderWidth:Float = 0f
    var colorListener: ((String) -> Unit)? = null

    /**
     * Resolved once, on first access; if the fragment has no context then, the fallback literal is
     * cached for the fragment's lifetime. It is the slider's first color.
     */
    val defaultColor:Long by lazy {
        val color = context?.let { ContextCompat.getColor(it, R.color.light) }
            ?: Color.parseColor("#f7f9ff")
        color.toLong()
    }
    var baseColor = "#2196F3"
    var alpha = 255
    /**
     * Holds the string handed to the listener on confirm; updateExample parses it with
     * Color.parseColor, so it must hold a color string by the time the preview is drawn.
     */
    var currentColor = ""

    companion object {
    }
    fun onConfirmClick(view: View) {
        colorListener?.invoke(currentColor)
        // Clearing the listener makes the callback fire at most once per listener set, even if
        // confirm is tapped again before dismissal completes.
        colorListener = null
        dismiss()
    }

    fun onCancelClick(view: View) {
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_color_pick
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.btn_confirm)
            .setOnClickListener { onConfirmClick(it) }
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener { onCancelClick(it) }

        val selectorAlpha = requireView().findViewById<PullSelectorView>(R.id.selector_alpha)
        val selectorAlphaLine = requireView().findViewById<View>(R.id.selector_alpha_line)
        // Both the slider and its divider follow showAlpha; when it is false the slider is never
        // configured, and alpha keeps whatever setColorParams parsed.
        selectorAlpha.setVisible(showAlpha)
        selectorAlphaLine.setVisible(showAlpha)
        if (showAlpha) {
            val per = ColorUtils.alphaToPercent(alpha)
            // If any of these context lookups finds no context, the ?: return leaves initView at
            // once, so neither the slide listener nor the swatch list is set up.
            selectorAlpha.setRange(0, 100, per)
                .setColors(
                    defaultColor,
                    context?.let { ContextCompat.getColor(it, R.color.strong_10p).toLong() } ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.strong).toLong() } ?: return,
                    context?.let { ContextCompat.getColor(it, R.color.while_50p).toLong() } ?: return
                )
                .setTextSize(18f)
                .setTitle("透明度")
                .refresh()
            selectorAlpha.setOnSlideListener { value->
                alpha = ColorUtils.percentToAlpha(value)
                if (baseColor.isNotEmpty()) {
                    currentColor = ColorUtils.applyAlpha(baseColor, alpha)
                    updateExample()
                }
            }
        }
        setupColorRecycler()
    }

    override fun onStart() {
        super.onStart()
        // setColorParams may change alpha after initView has run, so the slider position is pushed
        // again every time the dialog starts.
        if (showAlpha) {
            requireView().findViewById<PullSelectorView>(R.id.selector_alpha)
                .setSelectedValue(ColorUtils.alphaToPercent(alpha))
        }
        // The preview frame is resized only when setColorParams received both width and height;
        // otherwise the layout's own size stays.
        if (exampleWidth != -1 && exampleHeight != -1) {
            val frameExample = requireView().findViewById<FrameLayout>(R.id.frame_example_color)
            frameExample.layoutParams = frameExample.layoutParams?.apply {
                width = exampleWidth
                height = exampleHeight
            }
        }
        updateExample()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    private fun setupColorRecycler() {
        val adapter =
            BaseAdapter<String>(R.layout.list_color_selector_item).apply { setBindListener { itemList, itemView, position ->
                val colorView = itemView.findViewById<View>(R.id.color_view)
                val color = itemList[position]
                val colorDrawable = RoundRectGlowDrawable(Color.parseColor(color), 10f).apply {
                    addBorder()
                }
                colorView.background = colorDrawable
                itemView.findViewById<FrameLayout>(R.id.color_item).setOnClickListener {
                    // Picking a swatch keeps the current alpha: the swatch becomes the new base
                    // and the alpha is applied onto it again.
                    baseColor = color
                    currentColor = ColorUtils.applyAlpha(baseColor, alpha)
                    updateExample()
                }
            } }
        requireView().findViewById<RecyclerView>(R.id.recycler_color).apply {
            // The qualified name selects the fragment's context; inside apply the bare name would
            // resolve to the RecyclerView's own context.
            layoutManager = LinearLayoutManager(this@ColorPickFragment.context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_color)
            .adapter = adapter
        adapter.replaceData(ColorUtils.getDefaultColors())
    }

    fun setOnColorSelectedListener(listener: (String) -> Unit) {
        colorListener = listener
    }

    var exampleWidth = -1
    var exampleHeight = -1

    fun setColorParams(color: String, cornerRadius: Float = 0f, width: Int? = null, height: Int? = null) {
        // The given color becomes both the base and the current color, and its alpha is read out
        // so the slider starts there.
        currentColor = color
        alpha = ColorUtils.parseAlpha(color)
        baseColor = color
        this.cornerRadius = cornerRadius
        if (width != null && height != null) {
            // Scale the example down to at most 420dp high
            if (height > DisplayHelper.dpToPx(420f)) {
                exampleHeight = DisplayHelper.dpToPx(420f)
                // The width keeps the aspect ratio. If 420dp is 1260px, a 1000x2520 request
                // becomes 500x1260, since 1260*1000/2520 = 500; the product is taken as an Int
                // before the float division.
                exampleWidth = ((exampleHeight * width).toFloat() / height).toInt()
            } else {
                exampleWidth = width
                exampleHeight = height
            }
        }
        // Repaints only when the view exists, so this may be called before the dialog is shown; in
        // that case onStart draws the preview.
        if (view?.findViewById<View>(R.id.view_example_color) != null) {
            updateExample()
        }
    }

    private fun updateExample() {
        val exampleView = requireView().findViewById<View>(R.id.view_example_color)
        exampleView.background = RoundRectGlowDrawable(Color.parseColor(currentColor), 0f).apply {
            borderWidth = DisplayHelper.dpToPx(cornerRadius).toFloat()
            // A positive value derived from cornerRadius adds a two-tone edge of light and dark
            // translucent colors; zero leaves the plain fill.
            if (borderWidth > 0) {
                setColors(intArrayOf(
                    Color.parseColor("#20ffffff"),Color.parseColor("#20ffffff"),
                    Color.parseColor("#25000000"),Color.parseColor("#25000000")
                ), DisplayHelper.dpToPxFloat(borderWidth))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_example_color).text = currentColor
    }
}
