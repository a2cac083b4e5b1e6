/*
 * Provides the editing panel for a TextElement, where each control writes straight into the shared
 * `element` and then redraws the preview and the button labels. A horizontal source list picks
 * where the text comes from: a plain-text dialog, a writing-board deep link, a one-word picker or
 * a reset to calendar content. Each source's chip is tinted by whether the element's current
 * textType and sourceType fit it. Font changes go through TextEditViewModel, whose LiveData
 * results come back to onBoldStateChanged and onWrapStateChanged. Almost every handler ends with
 * refreshGravityButton, which redraws all toolbar buttons through refreshButtonStates.
 */
package com.fenverix.desktopnote.template.edit.text

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.button.source.BtnTextSource
import app.card.model.ActionClick
import app.card.model.TextElement
import app.helper.HtmlUtil
import app.ui.RoundRectGlowDrawable
import store.TemplateStore
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.color.ColorPickFragment
import com.fenverix.desktopnote.template.edit.view.BaseToolFragment
import deeplink.DeepLinkUtil
import app.ext.ViewExt

class TextEditFragment : BaseToolFragment<TextElement>() {

    /**
     * Created on first use, so getFragmentViewModel is only reached after the fragment is
     * attached.
     */
    private val viewModel by lazy {
        getFragmentViewModel(TextEditViewModel::class.java)
    }

    private val adapter by lazy {
        BaseAdapter<BtnTextSource>(R.layout.item_btn_rect)
    }

    /**
     * Built on the first color click and then reused; setColorParams runs only when it is built.
     */
    private var colorPickFragment : ColorPickFragment? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_text_edit
    }

    // Each source lists the text modes it supports; source type 14 is the today calendar content
    private val sourceItems = listOf(
        BtnTextSource("自定义", listOf(2, 0)),
        BtnTextSource("写字板", listOf(1), { it.sourceType != 14 }),
        BtnTextSource("一言", listOf(11,
            12, 15)),
        BtnTextSource("今天日历内容", listOf(1), { it.sourceType == 14 }),
    )

    /**
     * Handlers call this after changing any element property, because it redraws every toolbar
     * button, not just the alignment ones.
     */
    override fun refreshGravityButton(){
        super.refreshGravityButton()
        refreshButtonStates()
    }

    @Suppress("UNCHECKED_CAST")
    private fun setupSourceList() {
        // The chip is tinted overlay when the element's textType is not in the item's types, or
        // when its extraBlock returns false. For example, textType 1 with sourceType 14 dims the
        // writing-board chip and lights the calendar chip. Tapping still works either way, because
        // only the colour shows support.
        this.adapter.setBindListener { item, itemView, position ->
            val tv_name = itemView.findViewById<TextView>(com.fenverix.desktopnote.R.id.tv_name)
            val isNotSupport = element.textType !in item[position].types ||
                    item[position].extraBlock?.invoke(this.element) == false
            val bg_color = if (isNotSupport) overlayColor else orangeColor
            tv_name.text = item[position].name
            tv_name.background = RoundRectGlowDrawable(bg_color, 12f)
            itemView.setOnClickListener {
                // Click handling goes by list position, so this order must match the order of
                // sourceItems.
                when (position) {
                    0 -> {
                        showPlainTextDialog()
                    }
                    1 -> {
                        showTextInputDialog()
                    }
                    2 -> {
                        showOneWordDialog()
                    }
                    3 -> {
                        resetToDefault()
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_text_source).adapter = this.adapter
        with(requireView().findViewById<RecyclerView>(R.id.rv_text_source)) {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
        }
        // Binding happens again on each notifyDataSetChanged from refreshList, so the chip tints
        // follow the element after each source change.
        this.adapter.replaceData(sourceItems)
    }

    override fun initViews() {
        // The base class must set up first; after that, the button states and the source list need
        // the inflated view that requireView returns.
        super.initViews()
        refreshButtonStates()
        setupSourceList()
        requireView().findViewById<TextView>(R.id.btn_content_w).setOnClickListener { view ->
            onHorizontalAlignClick(view)
        }
        requireView().findViewById<TextView>(R.id.btn_content_h).setOnClickListener { view ->
            onVerticalAlignClick(view)
        }

        requireView().findViewById<TextView>(R.id.btn_wrap_size).setOnClickListener { view ->
            onWrapSizeClick(view)
        }

        requireView().findViewById<TextView>(R.id.btn_bold).setOnClickListener { view ->
            onBoldClick(view)
        }

        requireView().findViewById<TextView>(R.id.btn_type_face).setOnClickListener { view ->
            onTypeFaceClick(view)
        }

        requireView().findViewById<ImageView>(R.id.iv_color).setOnClickListener { view ->
            onColorClick(view)
        }

        requireView().findViewById<TextView>(R.id.btn_format).setOnClickListener {view ->
            onFormatClick(view)
        }

        // The slider is limited to 5..100 and starts at the float size truncated, so 14.7 shows as
        // 14. Dragging only invalidates the preview, and releasing commits through resetPreview.
        requireView().findViewById<PullSelectorView>(R.id.selector_text_size)
            .setRange(5, 100, element.size.toInt())
            .setTitle("字号")
            .setOnSlideListener {
                element.size = it.toFloat()
                invalidatePreview()
            }
            .setOnSlideEndListener {
                element.size = it.toFloat()
                resetPreview()
            }
            .refresh()
    }

    override fun initData() {
        super.initData()
        // Both observers use the fragment as lifecycle owner and carry the results of viewModel
        // calls made by this panel.
        viewModel.fontChanged.observe(this, ::onBoldStateChanged)
        viewModel.textUpdated.observe(this, ::onWrapStateChanged)
    }

    /**
     * This switches to calendar content (textType 1, sourceType 14) and hands the element to the
     * view model, instead of refreshing the list here.
     */
    private fun resetToDefault() {
        element.textType = 1
        element.sourceType = 14
        viewModel.updateText(element)
    }

    private fun showColorPicker() {
        if (colorPickFragment == null) {
            colorPickFragment = ColorPickFragment(true).apply {
                this.setColorParams(element.color)
            }
        }
        // The listener is set again on every open, so picks always write into the current element.
        colorPickFragment?.setOnColorSelectedListener  {
            element.color = it
            refreshGravityButton()
            resetPreview()
        }
        colorPickFragment?.show(childFragmentManager, "showColorPickFragment")
    }

    /**
     * Confirming stores the typed text as textType 1 with sourceType 0. It also attaches a click
     * action that deep-links to the writing board with the template's save path and this element's
     * id. With no current template, the path is an empty string.
     */
    private fun showTextInputDialog() {
        InputTextDialog(
            title = "输入文本",
            text = element.content,
            onConfirm = { text ->
                val id = element.elementId
                val templatePath = TemplateStore.currentTemplate()?.savePath ?: ""
                val s = DeepLinkUtil.buildDeepLink("write_board_activity", paramMap = mapOf(
                    "template_path" to templatePath,
                    "element_id" to id
                ))
                element.textType = 1
                element.content = text
                element.actionClick = ActionClick("进入写字板",s)
                element.sourceType = 0
                refreshList()
            }
        ).show(childFragmentManager,"showEditTextDialog")
    }

    fun showFormatDialog(){
        InputTextDialog(
            title = "设置格式化字符",
            text = element.format,
            hintText = "T表示文本插入的位置\n举例：输入《T》表示文本被插入到书名号中",
            onConfirm = { text ->
                var format = text
                if (!format.contains("T")){
                    format += "T"
                }
                element.format = format
                resetPreview()
                refreshGravityButton()
            }
        ).show(childFragmentManager,"PARAM_TEXT")
    }

    private fun showPlainTextDialog() {
        //若text是html文档
        val text = if (element.textType == 1) {
            HtmlUtil.fromHtmlString(element.content).toString()
        } else {
            element.content
        }
        InputTextDialog(
            title = "输入文本",
            text = text,
            onConfirm = { newText ->
                element.textType = 2
                element.content = newText
                element.sourceType = 0
                refreshList()
            }
        ).show(childFragmentManager, "showJustTextDialog")
    }

    private fun showOneWordDialog() {
        // The picked entry supplies textType, sourceType and content. The deep link passes that
        // sourceType as words_source so the update service can fetch from the same source later.
        SelectOneWordFragment(
            onSelected = {
                val templatePath = TemplateStore.currentTemplate()?.savePath ?: ""
                val s = DeepLinkUtil.buildDeepLink(
                    "one_word_update_service", paramMap = mapOf(
                        "words_source" to it.sourceType.toString(),
                        "template_path" to templatePath,
                    )
                )
                element.actionClick = ActionClick("更新一言",s)
                element.textType = it.textType
                element.sourceType = it.sourceType
                element.content = it.content
                refreshList()
            }
        ).show(childFragmentManager, "showOneWordDialog")
    }


    /**
     * Each button shows the element's current state as a label plus a tint. For the alignment
     * buttons, an unrecognised gravity uses the START or TOP label but the overlay tint, which
     * sets it apart from a real START or TOP.
     */
    private fun refreshButtonStates(){
        requireView().findViewById<TextView>(R.id.btn_content_w).apply {
            val s = when (element.gravity){
                Gravity.START -> "内容居左"
                Gravity.END -> "内容居右"
                Gravity.CENTER_HORIZONTAL -> "内容水平居中"
                else -> "内容居左"
            }
            text = s
            val bg_color = when (element.gravity){
                Gravity.START -> strongColor
                Gravity.END -> getColor2(R.color.pink)
                Gravity.CENTER_HORIZONTAL -> getColor2(R.color.purple)
                else -> overlayColor
            }
            background = RoundRectGlowDrawable(bg_color, 12f)
        }

        requireView().findViewById<TextView>(R.id.btn_content_h).apply {
            ViewExt.resetStyle(this)
            val s = when (element.gravityH){
                Gravity.CENTER_VERTICAL -> "内容垂直居中"
                Gravity.TOP -> "内容居上"
                Gravity.BOTTOM -> "内容居下"
                else -> "内容居上"
            }
            text = s
            val bg_color = when (element.gravityH){
                Gravity.CENTER_VERTICAL -> getColor2(R.color.purple)
                Gravity.TOP -> strongColor
                Gravity.BOTTOM -> getColor2(R.color.pink)
                else -> overlayColor
            }
            background = RoundRectGlowDrawable(bg_color, 12f)
        }

        requireView().findViewById<TextView>(R.id.btn_wrap_size).apply {
            // WRAP_CONTENT (-2) and MATCH_PARENT (-1) have their own labels and tints; any other
            // value, including 0, counts as free width and height.
            val s = when (element.wrapSize){
                ViewGroup.LayoutParams.WRAP_CONTENT -> "自适应宽度"
                ViewGroup.LayoutParams.MATCH_PARENT -> "自适应高度"
                else -> "自由宽高"
            }
            text = s
            val bg_color = when (element.wrapSize){
                ViewGroup.LayoutParams.WRAP_CONTENT -> getColor2(R.color.pink)
                ViewGroup.LayoutParams.MATCH_PARENT -> getColor2(R.color.purple)
                else -> strongColor
            }
            background = RoundRectGlowDrawable(bg_color, 12f)
        }

        requireView().findViewById<TextView>(R.id.btn_bold).apply {
            val bg_color = if (element.isBold) orangeColor
            else overlayColor
            background = RoundRectGlowDrawable(bg_color, 12f)
        }

        requireView().findViewById<TextView>(R.id.btn_type_face).apply {
            text = element.typeFaceName
            background = RoundRectGlowDrawable(strongColor, 12f)
        }

        requireView().findViewById<ImageView>(R.id.iv_color).apply {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // element.color and the theme colour must be valid colour strings.
            val bg_color = RoundRectGlowDrawable(Color.parseColor(element.color), 10f)
            bg_color.addBorder()
            setImageResource(R.mipmap.color)
            setColorFilter(Color.parseColor(TemplateStore.themeColor))
            background = bg_color
        }

        requireView().findViewById<TextView>(R.id.btn_format).apply {
            val format = element.format
            text = "格式:${format}"
            // An empty format and a bare "T" both mean the text is shown unchanged, so both get
            // the inactive tint.
            val bg_color = if (format.isEmpty() || format == "T") overlayColor
            else orangeColor
            background = RoundRectGlowDrawable(bg_color, 12f)
        }
    }

    private fun refreshList(){
        // A negative wrapSize is one of the two layout constants; for those the preview border is
        // shown instead of a full reset.
        if (element.wrapSize < 0){
            previewListener?.showBorder()
        } else {
            resetPreview()
        }
        adapter.notifyDataSetChanged()
    }

    private fun onHorizontalAlignClick(view: View){
        // Clicks cycle START, then CENTER_HORIZONTAL, then END, then back to START; any other
        // value restarts at START.
        element.gravity = when(element.gravity){
            Gravity.START -> Gravity.CENTER_HORIZONTAL
            Gravity.CENTER_HORIZONTAL -> Gravity.END
            else -> Gravity.START
        }
        refreshGravityButton()
        resetPreview()
    }

    private fun onVerticalAlignClick(view: View){
        // Clicks cycle TOP, then CENTER_VERTICAL, then BOTTOM, then back to TOP; any other value
        // restarts at TOP.
        element.gravityH = when(element.gravityH){
            Gravity.TOP -> Gravity.CENTER_VERTICAL
            Gravity.CENTER_VERTICAL -> Gravity.BOTTOM
            else -> Gravity.TOP
        }
        refreshGravityButton()
        resetPreview()
    }

    private fun onWrapSizeClick(view: View){
        // Clicks cycle WRAP_CONTENT, then 0, then MATCH_PARENT, then back to WRAP_CONTENT. Any
        // other value becomes 0.
        element.wrapSize = when (element.wrapSize) {
            ViewGroup.LayoutParams.MATCH_PARENT -> ViewGroup.LayoutParams.WRAP_CONTENT
            0 -> ViewGroup.LayoutParams.MATCH_PARENT
            else -> 0
        }
        // Only the border is shown here; the preview is not reset after a size-mode change.
        previewListener?.showBorder()
        refreshGravityButton()
    }

    private fun onBoldClick(view: View){
        element.isBold = !element.isBold
        refreshGravityButton()
        resetPreview()
    }

    private fun onTypeFaceClick(view: View){
        // The panel opens on the current typeface; the chosen font is applied by the view model,
        // and its result comes back through fontChanged.
        FontPanel(element.typeFace){
            viewModel.applyTextFont(element, childFragmentManager, it)
        }.show(childFragmentManager, "FontPanel")
    }

    private fun onColorClick(view: View){
        showColorPicker()
    }

    private fun onFormatClick(view: View){
        showFormatDialog()
    }

    /**
     * Only a true value acts: it shows the preview border and relabels the typeface button,
     * leaving the other buttons as they are.
     */
    private fun onBoldStateChanged(isBold:Boolean){
        if (isBold){
            previewListener?.showBorder()
            requireView().findViewById<TextView>(R.id.btn_type_face).apply {
                text = element.typeFaceName
            }
        }
    }

    /**
     * The flag is ignored; any textUpdated event redraws the preview and re-tints the source
     * chips.
     */
    private fun onWrapStateChanged(isWrapOld:Boolean){
        refreshList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
