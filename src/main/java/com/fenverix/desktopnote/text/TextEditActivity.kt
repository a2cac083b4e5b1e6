/*
 * Edits one Text element of the current template and shows a live preview of it. The element id
 * comes from the launching intent, and the view model loads that element. Observing the loaded
 * element fills the preview, the size selector, the colour swatch and the bold toggle. The three
 * source buttons, the size selector and the colour picker each write their choice into the view
 * model (textType, deeplink, textSize, textColor). A refreshTextUI event redraws the preview from
 * the view model's current element.
 */
package com.fenverix.desktopnote.text

import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.logD
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.ColorDrawable
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.date.ColorPickFragment
import com.fenverix.desktopnote.oneword.view.SelectOneWordFragment
import com.fenverix.desktopnote.template.TemplateManager
import com.fenverix.desktopnote.text.viewmodel.TimeEditViewModel
import com.fenverix.desktopnote.widget.DeepLinkUtil
import com.fenverix.desktopnote.widget.builder.element.TextBuilder
import com.fenverix.libmodel.template.model.ActionClick
import com.fenverix.libmodel.template.model.Text

class TextEditActivity: BaseActivity() {

    companion object {
        const val REQUEST_PERMISSION = 1001
        const val KEY_WIDGET_ID = "widget_item_id"
    }

    /**
     * Read on first use, in onObserve; it is 0 when the intent has no "element_id" extra.
     */
    private val elementId:Long by lazy {
        intent.getLongExtra("element_id", 0)
    }

    private val viewModel: TimeEditViewModel by lazy {
        getViewModel(TimeEditViewModel::class.java)
    }

    private val adapter: BaseAdapter<BtnTextSource> by lazy {
        BaseAdapter<BtnTextSource>(R.layout.item_btn_rect)
    }

    /**
     * The order must match the when in the click handler: position 0 opens the plain-text dialog,
     * 1 the one-word picker and 2 the write-board dialog.
     */
    private val btnDataList = listOf(
        BtnTextSource("自定义","#2196F3"),
        BtnTextSource("一言","#9B69F8"),
        BtnTextSource("写字板","#795547")
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_text_edit
    }

    override fun initView() {
        super.initView()
        // Each button gets a fill of its own colour at alpha 50, and the item at
        // viewModel.selectPosition also gets a border; setTextUI calls notifyDataSetChanged so the
        // border follows that position.
        adapter.setOnBindListener { list, itemView, position ->
            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            val btnData = list[position]
            val color = Color.parseColor(btnData.color)
            tvName.text = btnData.name
            tvName.setTextColor(color)
            val drawable = ColorDrawable(ColorUtil.setColorAlpha(color,50), 20F)
            if(viewModel.selectPosition == position){
                drawable.addBorder(color)
            }
            tvName.background = drawable
            itemView.setOnClickListener {
                when(position) {
                    0 -> {
                        showJustTextDialog()
                    }
                    1 -> {
                        showOneWordDialog()
                    }
                    2 -> {
                        showEditTextDialog()
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_text_source).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_text_source).layoutManager = CenterLayoutManager(this, 2).apply {
            orientation = RecyclerView.VERTICAL
        }
        adapter.replaceAll(btnDataList)
        // Dragging only resizes the preview; the size is stored in the view model only when the
        // drag completes.
        findViewById<PullSelectorView>(R.id.selector_text_size).setOnChangeListener {
            setTextSize(it)
        }
        findViewById<PullSelectorView>(R.id.selector_text_size).setOnCompleteListener {
            val size = setTextSize(it)
            // The float size is truncated for storage, e.g. progress 42 gives 84f and stores 84.
            viewModel.textSize = size.toInt()
        }
        // The preview uses the desktop background colour, so the chosen text colour is judged
        // against it.
        findViewById<TextView>(R.id.tv_example).setBackgroundColor(Color.parseColor(TemplateManager.desktopBgColor))
    }

    /**
     * Maps the selector progress to a text size: below 40 as is, above that scaled by 2, 3 or 4.
     */
    private fun setTextSize(progress: Int):Float {
        val mATextSize = progress
        // Worked values: 39 stays 39, 40 gives 80, 44 gives 88, 45 gives 135, 49 gives 147, 50
        // gives 200 and 60 gives 240.
        val textSize = if(mATextSize in 0..39){
            mATextSize.toFloat()
        }else{
            mATextSize * (if(mATextSize in 40..44){
                2
            }else if(mATextSize in 45..49){
                3
            }else{
                4
            }).toFloat()
        }
        // Has a side effect: the preview is resized in dip whenever a progress value is mapped.
        findViewById<TextView>(R.id.tv_example).setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize)
        return textSize
    }

    override fun onObserve() {
        super.onObserve()
        // Null emissions are ignored, and every non-null emission rebuilds all controls through
        // initParams.
        viewModel.elementItem.observe(this){ item ->
            item?.let {
                initParams(it)
            }
        }
        // The event's value is ignored; the preview is redrawn from whatever element the view
        // model holds now.
        viewModel.refreshTextUI.observe(this) {
            viewModel.elementItem.value?.let {
                setTextUI(it)
            }
        }
        // Loading starts only after both observers are attached.
        viewModel.loadElement(elementId)
    }

    private fun initParams(element: Text) {
        val mATextSize = element.size
        findViewById<TextView>(R.id.tv_example).setTextSize(TypedValue.COMPLEX_UNIT_DIP,mATextSize)

        setTextUI(element)

        // Inverse of the scaling in setTextSize, back to the selector progress
        val mASize = if(mATextSize.toInt() in 0..39){
            mATextSize
        }else{
            mATextSize / if(mATextSize.toInt() in 80..89){
                2
            }else if(mATextSize.toInt() in 135..149){
                3
            }else{
                4
            }
        }
        findViewById<PullSelectorView>(R.id.selector_text_size).create(0,60,mASize.toInt(),false,true)
            .setColor(getColor(R.color.light).toLong(), getColor(R.color.strong_10p).toLong(),
                getColor(R.color.strong).toLong(),getColor(R.color.while_50p).toLong()
            ).setTitle("文字大小").refresh()

        // The swatch shows the element's saved colour, and tapping it opens the colour picker.
        val drawable = ColorDrawable(Color.parseColor(element.color), 10F)
        drawable.addBorder()
        findViewById<ImageView>(R.id.iv_color).setImageDrawable(drawable)
        findViewById<ImageView>(R.id.iv_color).setOnClickListener {
            showColorPickFragment()
        }

        // Bold is highlighted orange when on and black_30p when off; the preview typeface follows
        // the same flag.
        val mATvBold = findViewById<TextView>(R.id.btn_bold)
        val mATvBoldBgColorH = Color.parseColor("#FF9700")
        val mATvBoldBgColorN = mATvBold.resources.getColor(R.color.black_30p)
        mATvBold.background = ColorDrawable(
            if(element.isBold) mATvBoldBgColorH else mATvBoldBgColorN, 12F
        )
        findViewById<TextView>(R.id.tv_example).typeface = if(element.isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        mATvBold.setOnClickListener {
            // Flips isBold on the Text object that elementItem holds, in place, instead of going
            // through a view-model setter.
            element.isBold = !element.isBold
            mATvBold.background = ColorDrawable(
                if(element.isBold) mATvBoldBgColorH else mATvBoldBgColorN, 12F
            )
            findViewById<TextView>(R.id.tv_example).typeface = if(element.isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    private fun setTextUI(element: Text) {
        logD("setTextUI")
        // The displayed text comes from TextBuilder, so it matches what the widget builder would
        // produce for this element.
        findViewById<TextView>(R.id.tv_example).text = TextBuilder().getTextContent(element)
        // Color.parseColor throws IllegalArgumentException if the element's colour string cannot
        // be parsed.
        val textColor = Color.parseColor(element.color)
        findViewById<TextView>(R.id.tv_example).setTextColor(textColor)
        adapter.notifyDataSetChanged()
    }

    private fun showOneWordDialog() {
        // The chosen Text gets a click action whose deeplink targets "one_word_update_service",
        // with the word source type and the template path (empty when there is no current
        // template).
        SelectOneWordFragment({
            val extras = mapOf(
                "words_source" to it.sourceType.toString(),
                "template_path" to TemplateManager.currentTemplate?.path.orEmpty()
            )
            val deeplink = DeepLinkUtil.buildDeeplink("one_word_update_service", extras = extras)
            it.actionClick = ActionClick("更新一言", deeplink)
            viewModel.textType = it
        }).show(supportFragmentManager,"showOneWordDialog")
    }

    private var colorPicFragment: ColorPickFragment? = null
    private fun showColorPickFragment() {
        // The picker is built once, seeded with the element colour at that moment or "#1A000000"
        // if nothing is loaded; later opens reuse it without reseeding.
        if(colorPicFragment == null){
            val elementColor = viewModel.elementItem.value?.color ?: "#1A000000"
            colorPicFragment = ColorPickFragment(
                    false
            ).apply { update(elementColor) }
        }
        // The listener is set again on every open; confirming updates the view model and the
        // swatch, but not the preview's text colour.
        colorPicFragment?.setOnConfirmListener { color ->
            viewModel.textColor = color
            val drawable = ColorDrawable(Color.parseColor(color), 10F)
            drawable.addBorder()
            findViewById<ImageView>(R.id.iv_color).setImageDrawable(drawable)
        }
        colorPicFragment?.show(supportFragmentManager,"showColorPickFragment")
    }

    // textType 1: html content, 2: plain text
    private fun showJustTextDialog() {
        // HTML content is flattened to plain text for editing, and the confirmed text is saved as
        // type 2, plain.
        val text = if (viewModel.elementItem.value?.textType == 1) {
            android.text.Html.fromHtml(viewModel.elementItem.value?.content, android.text.Html.FROM_HTML_MODE_COMPACT).toString()
        } else {
            viewModel.elementItem.value?.content ?: ""
        }
        InputTextDialog("输入文本",text, confirm = {
            viewModel.textType = Text(textType = 2, content = it)
            findViewById<TextView>(R.id.tv_example).text = it
        }).show(supportFragmentManager,"updateName")
    }

    private fun showEditTextDialog() {
        // Raw content is edited here, HTML included, and the confirmed text is saved as type 1,
        // HTML, and rendered as HTML in the preview.
        val text = viewModel.elementItem.value?.content ?: ""
        InputTextDialog("输入文本",text, isSingleLine = true, confirm = {
            viewModel.textType = Text(textType = 1, content = it)
            val currentPath = TemplateManager.currentTemplate?.path.orEmpty()
            val elementId = viewModel.elementItem.value?.id ?: 0L
            val extras = mapOf(
                "template_path" to currentPath,
                "element_id" to elementId
            )
            viewModel.deeplink = DeepLinkUtil.buildDeeplink("write_board_activity", extras = extras)
            findViewById<TextView>(R.id.tv_example).text = android.text.Html.fromHtml(it, android.text.Html.FROM_HTML_MODE_COMPACT)
        }).show(supportFragmentManager,"updateName")
    }
}
