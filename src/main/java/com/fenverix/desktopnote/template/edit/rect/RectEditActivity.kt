/*
 * Edits the properties of one RectElement taken from TemplateStore by the id passed in the intent.
 * Three PullSelectorViews set the corner ratio, shadow blur and border width, and the colour,
 * gradient and direction buttons write their changes straight into rect. After each change the
 * preview is redrawn. refreshViews redraws the preview and syncs the swatches and gradient buttons
 * with rect and the gradient flag, while refreshRect only redraws the preview.
 */
package com.fenverix.desktopnote.template.edit.rect

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.color.ColorPickFragment
import element.RectElement
import render.RectRenderer
import util.DensityUtil
import drawable.RoundRectDrawable
import com.example.libui.visible
import data.TemplateStore
import kotlin.math.min

class RectEditActivity : BaseActivity() {
    /**
     * When false, both entries of rect.colors are kept equal; the start colour picker and the
     * gradient switch each write the same colour into both entries.
     */
    private var gradient = false
    private lateinit var rect: RectElement

    override fun getLayoutId(): Int {
        return R.layout.activity_rect_edit
    }

    override fun initData() {
        super.initData()
        val id = intent.getLongExtra("element_id", 0)
        // A missing extra reads as 0.
        if (id == 0L) finish()
        (TemplateStore.getElement(id) as? RectElement)?.let {
            rect = it
        } ?: return

        // 更新矩形预览
        findViewById<ImageView>(R.id.iv_rect).apply {
            // The element's size is in dp, so it is converted to pixels for the preview's layout
            // params.
            val p = layoutParams
            p.width = DensityUtil.dpToPx(rect.width)
            p.height = DensityUtil.dpToPx(rect.height)
            layoutParams = p
        }

        // Inferred from the stored colours, so ["#FF0000", "#FF0000"] opens in solid mode. This
        // needs at least two entries in colors.
        gradient = rect.colors[0] != rect.colors[1]

        refreshViews()

        // 圆角选择器
        findViewById<PullSelectorView>(R.id.selector_corner).setRange(0, 100, (rect.cornerRatio*100).toInt(), false, true).setColors(
            getColor(R.color.light),
            getColor(R.color.strong_10p),
            getColor(R.color.strong),
            getColor(R.color.while_50p)
        ).setLabel("圆角").show()
        findViewById<PullSelectorView>(R.id.selector_corner).setOnChangeListener {
            // The selector's range of 0 to 100 maps to a ratio of 0 to 1, so 25 becomes 0.25. The
            // starting position is the stored ratio times 100, truncated.
            rect.cornerRatio = it/100f
            refreshRect()
        }
        // 阴影选择器
        val min = (min(rect.width, rect.height) / 2).toInt()
        findViewById<PullSelectorView>(R.id.selector_shadow).setRange(0, min, rect.shadowBlur.toInt(), false, true).setColors(
            getColor(R.color.light),
            getColor(R.color.strong_10p),
            getColor(R.color.strong),
            getColor(R.color.while_50p)
        ).setLabel("阴影宽度").show()
        findViewById<PullSelectorView>(R.id.selector_shadow).setOnChangeListener {
            rect.shadowBlur = it.toFloat()
            refreshRect()
        }

        // 边框选择器
        val hasBorder = rect.borderWidth > 0f
        findViewById<PullSelectorView>(R.id.selector_border).visible = hasBorder
        findViewById<View>(R.id.selector_border_line).visible = hasBorder
        // The border selector only appears when the element already has a border. Its minimum of 1
        // means this screen cannot remove the border.
        if (hasBorder) {
            val borderMax = (min(rect.width, rect.height)/2f).toInt()
            findViewById<PullSelectorView>(R.id.selector_border).setRange(1, borderMax, rect.borderWidth.toInt(), false, true).setColors(
                getColor(R.color.light),
                getColor(R.color.strong_10p),
                getColor(R.color.strong),
                getColor(R.color.while_50p)
            ).setLabel("边框宽度").show()
            findViewById<PullSelectorView>(R.id.selector_border).setOnChangeListener {
                rect.borderWidth = it.toFloat()
                refreshRect()
            }

        }

        // Click stuff
        findViewById<ImageView>(R.id.iv_color).setOnClickListener {
            val f = ColorPickFragment()
            f.setColor(rect.colors[0])
            f.setOnColorPickedListener(object : (String) -> Unit {
                override fun invoke(color: String) {
                    // In solid mode the picked colour goes into both entries, which keeps them
                    // equal.
                    if (gradient) {
                        rect.colors = listOf(color, rect.colors[1])
                    } else {
                        rect.colors = listOf(color, color)
                    }
                    refreshViews()
                }

            })
            f.show(supportFragmentManager, "iv_color_start")
        }
        // This swatch is only shown in gradient mode, so it only changes the end colour.
        findViewById<ImageView>(R.id.iv_color_end).setOnClickListener {
            val f = ColorPickFragment()
            f.setColor(rect.colors[1])
            f.setOnColorPickedListener(object : (String) -> Unit {
                override fun invoke(color: String) {
                    rect.colors = listOf(rect.colors[0], color)
                    refreshViews()
                }

            })
            f.show(supportFragmentManager, "iv_color_start")
        }
        findViewById<TextView>(R.id.btn_colors_sw).setOnClickListener {
            gradient = !gradient
            // Turning gradient off copies the start colour over the end colour. Turning it on
            // keeps the equal colours until an end colour is picked.
            if (!gradient) rect.colors = listOf(rect.colors[0], rect.colors[0])
            refreshViews()
        }
        findViewById<TextView>(R.id.btn_colors_direction).setOnClickListener {
            // 方向值在 2250..2257 之间循环
            rect.direction = if (rect.direction + 1 > 2257) 2250 else rect.direction + 1
            refreshViews()
        }
        findViewById<TextView>(R.id.btn_ok).run {
            background = RoundRectDrawable(Color.parseColor("#2196F3"), 100f)
            setOnClickListener {
                onBackPressed()
            }
        }
    }

    /**
     * Reads from rect and gradient, so call it after any change to the colours, the direction or
     * the gradient mode.
     */
    private fun refreshViews() {
        // update rect view
        refreshRect()
        // update colors
        findViewById<ImageView>(R.id.iv_color).apply {
            val color = rect.colors[0]
            val d = RoundRectDrawable(Color.parseColor(color), 10f)
            d.prepare()
            setImageDrawable(d)
        }
        findViewById<TextView>(R.id.tv_color_end).visible = gradient
        findViewById<ImageView>(R.id.iv_color_end).visible = gradient
        // The end swatch is only rebuilt while it is visible.
        if (gradient) findViewById<ImageView>(R.id.iv_color_end).apply {
            val color = rect.colors[1]
            val d = RoundRectDrawable(Color.parseColor(color), 10f)
            d.prepare()
            setImageDrawable(d)
        }
        findViewById<TextView>(R.id.tv_color_start).text = if (gradient) "起始颜色" else "颜色"
        findViewById<TextView>(R.id.btn_colors_sw).apply {
            background = RoundRectDrawable(if (gradient) Color.parseColor("#2196F3") else Color.GRAY, 15f)
            text = if (gradient) "关闭渐变色" else "开始渐变色"
        }
        findViewById<TextView>(R.id.btn_colors_direction).apply {
            visible = gradient
            background = RoundRectDrawable(if (gradient) Color.parseColor("#2196F3") else Color.GRAY, 15f)
            // Each value from 2250 to 2257 has its own label, and any other stored value shows the
            // error label.
            text = when (rect.direction) {
                2250 -> "从左至右"
                2251 -> "从右至左"
                2252 -> "从下至上"
                2253 -> "从上至下"
                2254 -> "从左上角开始"
                2255 -> "从右上角开始"
                2256 -> "从左下角开始"
                2257 -> "从右下角开始"
                else -> "错误"
            }
        }
    }

    /**
     * Builds a new renderer and drawable on every call, so each selector move redraws the whole
     * preview from rect's current fields.
     */
    private fun refreshRect() {
        val renderer = RectRenderer()
        val d = renderer.draw(rect)
        findViewById<ImageView>(R.id.iv_rect).setImageDrawable(d)
    }
}
