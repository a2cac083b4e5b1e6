/*
 * Edits one text element of the current template: it loads the element through TimeEditViewModel
 * and lets the user change its text source, size, colour and bold flag with a live preview in
 * tv_example. initData registers observers before calling loadElement, so the posted element
 * reaches applyElement, which fills the controls and binds their listeners. Text-source changes
 * and colour picks go through the view model, which raises updatedLiveData; that observer redraws
 * the preview and the source list. Size and bold changes write to the same element object directly
 * or through setTextSize, and update the preview themselves.
 */
package com.fenverix.desktopnote.template.edit.text

import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.color.ColorPickFragment
import preset.ColorPreset
import model.ElementAction
import model.TextElement
import formatter.TextFormatter
import util.ColorUtils
import util.DebugLog
import shape.RoundRectDrawable
import store.TemplateStore
import launcher.ServiceLauncher

class TextEditActivity : BaseActivity() {
    companion object

    private var colorPickFragment: ColorPickFragment? = null
    /**
     * Falls back to 0 when the launching intent carries no element_id.
     */
    private val elementId by lazy { intent.getLongExtra("element_id", 0L) }
    private val viewModel by lazy {
        getViewModel(TimeEditViewModel::class.java) as TimeEditViewModel
    }
    private val adapter by lazy {
        BaseAdapter<ColorPreset>(R.layout.item_btn_rect)
    }
    private val presets = listOf(
        ColorPreset("自定义", "#2196F3"),
        ColorPreset("一言", "#9B69F8"),
        ColorPreset("写字板", "#795547")
    )

    /**
     * Runs on every elementLiveData emission, so it redraws every control and rebinds the colour
     * and bold listeners each time.
     */
    private fun applyElement(element: TextElement) {
        findViewById<TextView>(R.id.tv_example).setTextSize(TypedValue.COMPLEX_UNIT_SP, element.textSize)
        refreshPreview(element)

        // 将字号换算回选择器刻度
        val sizeInt = element.textSize.toInt()
        // Inverse of resolveTextSize: a 42sp element shows as 42 / 2 = 21, and 141sp as 141 / 3 =
        // 47 on the 0..60 selector.
        val displaySize = when (sizeInt) {
            in 0..39 -> element.textSize
            in 80..89 -> element.textSize / 2
            in 135..149 -> element.textSize / 3
            else -> element.textSize / 4
        }

        findViewById<PullSelectorView>(R.id.selector_text_size)
            .setup(0, 60, displaySize.toInt(), invert = false, fixIndex = true)
            .setColors(
                lightColor = getColor(R.color.light).toLong(),
                lightTextColor = getColor(R.color.strong).toLong(),
                strongColor = getColor(R.color.strong_10p),
                strongTextColor = getColor(R.color.while_50p)
            )
            .setTitle("文字大小")
            .build()

        val colorDrawable = RoundRectDrawable(Color.parseColor(element.color), 10f)
        colorDrawable.addBorder()
        findViewById<ImageView>(R.id.iv_color).setImageDrawable(colorDrawable)
        findViewById<ImageView>(R.id.iv_color).setOnClickListener { showColorPicker() }

        val boldBtn = findViewById<TextView>(R.id.btn_bold)
        val activeColor = Color.parseColor("#FF9700")
        val inactiveColor = boldBtn.resources.getColor(R.color.black_30p)
        boldBtn.background = RoundRectDrawable(if (element.bold) activeColor else inactiveColor, 12f)
        findViewById<TextView>(R.id.tv_example).typeface =
            if (element.bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // The bold flag is changed on the element in place and does not go through the view model.
        boldBtn.setOnClickListener {
            element.bold = !element.bold
            boldBtn.background =
                RoundRectDrawable(if (element.bold) activeColor else inactiveColor, 12f)
            findViewById<TextView>(R.id.tv_example).typeface =
                if (element.bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /**
     * Maps a selector position to sp in bands: 30 gives 30, 42 gives 84, 47 gives 141 and 55 gives
     * 220. It also resizes the preview, so drag events get live feedback from the same call that
     * produces the saved size.
     */
    private fun resolveTextSize(progress: Int): Float {
        val size = when (progress) {
            in 0..39 -> progress.toFloat()
            in 40..44 -> progress * 2f
            in 45..49 -> progress * 3f
            else -> progress * 4f
        }
        findViewById<TextView>(R.id.tv_example).setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return size
    }

    private fun refreshPreview(element: TextElement) {
        DebugLog.log("setTextUI")
        findViewById<TextView>(R.id.tv_example).text = TextFormatter().format(element)
        findViewById<TextView>(R.id.tv_example).setTextColor(Color.parseColor(element.color))
        // Rebinding the source list recomputes which item getStyleIndex highlights after the
        // element type changes.
        adapter.notifyDataSetChanged()
    }

    /**
     * The fragment is created only once, so its initial colour comes from the first call. The
     * fallback applies when no element is loaded yet. The selection callback is set again on every
     * call.
     */
    private fun showColorPicker() {
        if (colorPickFragment == null) {
            colorPickFragment = ColorPickFragment(false).also {
                it.setInitialColor(
                    viewModel.elementLiveData.value?.color ?: "#1A000000"
                )
            }
        }
        colorPickFragment?.setOnColorSelected { color ->
            viewModel.setColor(color)
            val drawable = RoundRectDrawable(Color.parseColor(color), 10f)
            drawable.addBorder()
            findViewById<ImageView>(R.id.iv_color).setImageDrawable(drawable)
        }
        colorPickFragment?.show(supportFragmentManager, "showColorPickFragment")
    }

    private fun showTextInputDialog() {
        val currentText = viewModel.elementLiveData.value?.text ?: ""
        // Commits the text as type 1, which is later rendered with Html.fromHtml. The deeplink is
        // attached only after updateText, and it carries the current template path and the element
        // id; 0 is used when no element is loaded.
        val callBack = { text: String ->
            viewModel.updateText(TextElement(1, text = text))
            val deeplink: String =
                ServiceLauncher.createDeeplink(
                    "write_board_activity",
                    params = mapOf(
                        "template_path" to (TemplateStore.getCurrentTemplate()?.path ?: ""),
                        "element_id" to (viewModel.elementLiveData.value?.id ?: 0L),
                    )
                )
            viewModel.attachDeeplink(deeplink)
            findViewById<TextView>(R.id.tv_example).text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        }
        InputTextDialog("输入文本", currentText, formatText = true, onCommit = callBack)
            .show(supportFragmentManager, "updateName")
    }

    private fun showPlainTextDialog() {
        val current = viewModel.elementLiveData.value
        // Type-1 text holds HTML markup, so it is flattened to plain text before the user edits it
        // as a type-2 element.
        val isHtml = current?.type == 1
        val text = if (isHtml) {
            Html.fromHtml(current?.text, Html.FROM_HTML_MODE_COMPACT).toString()
        } else current?.text ?: ""
        val callBack = { newText: String ->
            viewModel.updateText(TextElement(2, text = newText))
            findViewById<TextView>(R.id.tv_example).text = newText
        }
        InputTextDialog("输入文本", text, onCommit = callBack)
            .show(supportFragmentManager, "updateName")
    }

    private fun showOneWordDialog() {
        // The fragment supplies a complete TextElement; a deeplink built from its wordsSource and
        // the template path becomes that element's action before it is passed to updateText.
        val callBack = { s: TextElement ->
            val deeplink = ServiceLauncher.createDeeplink(
                "one_word_update_service",
                params = mapOf(
                    "words_source" to s.wordsSource.toString(),
                    "template_path" to (TemplateStore.getCurrentTemplate()?.path ?: "")
                )
            )
            s.action = ElementAction("更新一言", deeplink)
            viewModel.updateText(s)
        }
        SelectOneWordFragment(callBack).show(supportFragmentManager, "showOneWordDialog")
    }

    override fun getLayoutId(): Int = R.layout.activity_text_edit

    override fun initViews() {
        super.initViews()
        adapter.setOnBindView { list, holder, index ->
            val textView = holder.findViewById<TextView>(R.id.tv_name)
            val itemInfo = list[index]
            val itemColor = Color.parseColor(itemInfo.color)
            textView.text = itemInfo.text
            textView.setTextColor(itemColor)
            val drawable = RoundRectDrawable(ColorUtils.withAlpha(itemColor, 50), 20f)
            // getStyleIndex maps the element type back to a list position, so only the current
            // source gets a border.
            if (viewModel.getStyleIndex() == index) {
                drawable.setBorderColor(itemColor)
            }
            textView.background = drawable
            // Positions follow the order of presets: plain text, the one-word source, then
            // formatted text input.
            holder.setOnClickListener {
                when (index) {
                    0 -> showPlainTextDialog()
                    1 -> showOneWordDialog()
                    2 -> showTextInputDialog()
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_text_source).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_text_source).layoutManager =
            CenterLayoutManager(this, 2).also { it.orientation = LinearLayoutManager.VERTICAL }

        adapter.setData(presets)

        findViewById<PullSelectorView>(R.id.selector_text_size).setOnChangeListener { progress ->
            resolveTextSize(progress)
        }
        // Only the final position is stored in the element; onChange events just resize the
        // preview.
        findViewById<PullSelectorView>(R.id.selector_text_size).setOnCompleteListener { progress ->
            viewModel.setTextSize(resolveTextSize(progress).toInt())
        }
        // The preview background follows the template's background colour.
        findViewById<TextView>(R.id.tv_example)
            .setBackgroundColor(Color.parseColor(TemplateStore.getBackgroundColor()))
    }

    override fun initData() {
        super.initData()
        viewModel.elementLiveData.observe(this) {
            if (it != null) {
                applyElement(it)
            }
        }
        viewModel.updatedLiveData.observe(this) {
            viewModel.elementLiveData.value?.let { refreshPreview(it) }
        }
        // Runs after both observers are registered, so the posted element is not missed.
        viewModel.loadElement(elementId)
    }
}
