/*
 * Hosts the template editor: it loads a template from the path passed in the intent and rebuilds
 * every element as a draggable view inside the rootView frame each time elementList emits. A top
 * tab bar holds template-wide actions such as background, size and adding elements. A second tab
 * bar acts on the element held in viewModel.selectView, and that selection LiveData is the shared
 * state behind the toolbars, tips, layout panel and click handlers. Saving draws rootView to a
 * bitmap and hands it to the view model. The saveFlag observer then broadcasts a widget update,
 * marks the screen saved and leaves through onBackPressed, which prompts to save only while
 * unsaved.
 */
package com.fenverix.desktopnote.edit.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.libui.setVisible
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.dialog.TextConfirmDialog
import com.fenverix.common.pref.PrefUtil
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.LogUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.common.util.toast
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.date.ColorPickFragment
import com.fenverix.desktopnote.edit.model.TabItem
import com.fenverix.desktopnote.edit.viewmodel.EditViewModel
import com.fenverix.desktopnote.image.ClipImageActivity
import com.fenverix.desktopnote.num.NumEditActivity
import com.fenverix.desktopnote.progressbar.ProgressActivity
import com.fenverix.desktopnote.template.TemplateManager
import com.fenverix.desktopnote.text.TextEditActivity
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.builder.element.ImageBuilder
import com.fenverix.desktopnote.widget.builder.element.NumBuilder
import com.fenverix.desktopnote.widget.builder.element.ProgressBarBuilder
import com.fenverix.desktopnote.widget.builder.element.RectBuilder
import com.fenverix.desktopnote.widget.builder.element.TextBuilder
import com.fenverix.libmodel.bmob.report.ReportHelper
import com.fenverix.libmodel.template.model.ColumnLayout
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.Image
import com.fenverix.libmodel.template.model.Num
import com.fenverix.libmodel.template.model.ProgressBar
import com.fenverix.libmodel.template.model.Rect
import com.fenverix.libmodel.template.model.Text

/**
 * Editor screen; all element data changes go through EditViewModel and TemplateManager, and this
 * class rebuilds views from them.
 */
class EditActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key read by templatePath; without it initView aborts.
         */
        const val PATH_KEY = "template_key"
        const val TAG = "EditActivityTest"
    }

    /**
     * Lazy, so the view model is obtained on first use, after the activity exists.
     */
    private val viewModel: EditViewModel by lazy {
        getViewModel(EditViewModel::class.java)
    }

    /**
     * Null when the extra is missing, which makes initView toast and return before any listener is
     * set.
     */
    private val templatePath: String? by lazy {
        intent.extras?.getString(PATH_KEY)
    }

    /**
     * Set true just before each rebuild; buildRect consumes it, so only the first Rect built after
     * a rebuild becomes the fixed background block.
     */
    private var isBackground = false
    /**
     * Set by the saveFlag observer so the onBackPressed it triggers skips the save prompt.
     */
    private var isSave = false
    /**
     * The order must match the index branches in the element bar's click handler. Entry 1 is
     * mutated in place (name, clickable) by the selection observer and showDeeplinkFragment,
     * followed by notifyItemChanged(1).
     */
    private val itemTabList = listOf(
            TabItem(R.drawable.ic_delete, "删除"),
            TabItem(R.mipmap.click, "点击事件"),
            TabItem(R.drawable.ic_layout, "布局"),
            TabItem(R.drawable.ic_edit, "编辑内容"),
            TabItem(R.drawable.ic_up, "图层上移"),
            TabItem(R.drawable.ic_down, "图层下移"),
    )

    /**
     * Kept as a field because selection changes refresh its item 1.
     */
    private val itemTabAdapter: BaseAdapter<TabItem> = BaseAdapter(R.layout.item_bottom_tab)

    override fun getLayoutId(): Int = R.layout.activity_edit

    /**
     * Runs when returning from the text, number, image or progress editors. For a selected Text or
     * Num, the selected view is passed to recordElement before refreshData rebuilds every view.
     */
    override fun onRestart() {
        super.onRestart()
        val element = viewModel.selectView.value?.element
        if (element is Text || element is Num) {
            viewModel.selectView.value?.let {
                viewModel.recordElement(it)
            }
        }
        viewModel.refreshData()
    }

    override fun initView() {
        logD("initView", TAG)
        super.initView()
        // Missing path: nothing is loaded and no listeners are attached.
        templatePath ?: run {
            toast("加载模板失败")
            return
        }
        // Elements arrive later through the elementList observer in onObserve.
        viewModel.loadTemplate(templatePath!!)

        //底部工具栏
        val color = getColor(R.color.strong_black)
        // Positions here map to the index branches in the click listener below, so reordering
        // entries changes which action each tab runs.
        val list = listOf(
                TabItem(R.drawable.ic_bg, "组件背景"),
                TabItem(R.drawable.ic_size, "修改尺寸"),
                TabItem(R.mipmap.album, "添加图片"),
                TabItem(R.drawable.ic_text, "添加文本"),
                TabItem(R.drawable.ic_num, "添加数字"),
                TabItem(R.drawable.ic_rect, "添加矩形"),
                TabItem(R.drawable.ic_rect_border, "添加矩形框"),
                TabItem(R.drawable.ic_progressbar, "添加进度条"),
                TabItem(R.drawable.ic_column_layout, "添加集合"),
                TabItem(R.drawable.ic_border, "隐藏边界线"),
        )
        val topAdapter = BaseAdapter<TabItem>(R.layout.item_bottom_tab)
        topAdapter.setOnBindListener { data, itemView, index ->
            val ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            val bean = data[index]
            // Only the rect icon is tinted gray; every other icon uses strong_black.
            if (bean.icon != R.drawable.ic_rect) {
                ivIcon.setColorFilter(color)
            } else {
                ivIcon.setColorFilter(Color.GRAY)
            }
            ivIcon.setImageResource(bean.icon)

            tvName.text = bean.name
            tvName.setTextColor(color)
            ivIcon.isClickable = false
            tvName.isClickable = false
            // The listener captures index and this row's tvName, which lets entry 9 relabel
            // itself.
            itemView.setOnClickListener {
                when (index) {
                    0 -> {
                        TemplateManager.bgElement?.let {
                            showColorPickFragment(it)
                        }
                    }
                    1 -> {
                        showSelectSizeDialog()
                    }
                    2 -> {
                        // Each add entry passes an element type code to viewModel.addItem; the new
                        // element is auto-selected when buildBaseWidget sees viewModel.addElement.
                        viewModel.addItem(301)
                    }
                    3 -> {
                        viewModel.addItem(302)
                    }
                    4 -> {
                        viewModel.addItem(305)
                    }
                    5 -> {
                        viewModel.addItem(2)
                    }
                    6 -> {
                        viewModel.addItem(1)
                    }
                    7 -> {
                        viewModel.addItem(304)
                    }
                    8 -> {
                        viewModel.addItem(306)
                    }
                    9 -> {
                        // A null background means the border is hidden; the label names the action
                        // the next tap will perform.
                        val btn = findViewById<FrameLayout>(R.id.rootView_border)
                        if (btn.background == null) {
                            btn.setBackgroundResource(R.drawable.border_black)
                            tvName.text = "隐藏边界线"
                        } else {
                            btn.background = null
                            tvName.text = "显示边界线"
                        }
                    }
                }
            }
        }

        // Horizontal scrolling row of tool tabs.
        findViewById<RecyclerView>(R.id.rv_tab).layoutManager = LinearLayoutManager(this).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.rv_tab).adapter = topAdapter
        topAdapter.replaceAll(list)

        //元素栏
        itemTabAdapter.setOnBindListener { data, itemView, index ->
            val ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            val rootView = itemView.findViewById<LinearLayout>(R.id.ll_root_view)
            val bean = data[index]
            // Dimmed colour used for disabled entries, such as the click-event tab for element
            // types that cannot take an action.
            val nameColor = ColorUtil.setColorAlpha(color, 80)

            if (bean.clickable) {
                ivIcon.setColorFilter(color)
                tvName.setTextColor(color)
            } else {
                ivIcon.setColorFilter(nameColor)
                tvName.setTextColor(nameColor)
            }
            ivIcon.setImageResource(bean.icon)

            tvName.text = bean.name

            ivIcon.isClickable = false
            tvName.isClickable = false
            // Disabled rows are both non-clickable and guarded by the early return below.
            rootView.isClickable = bean.clickable
            rootView.setOnClickListener {
                if (!bean.clickable) return@setOnClickListener
                // Every element action needs a selection; without one the user is told to select a
                // component first.
                val element = viewModel.selectView.value?.element
                element ?: run {
                    toast("请先选中一个组件")
                    return@setOnClickListener
                }
                when (index) {
                    0 -> {
                        removeItem()
                    }
                    1 -> {
                        // On the first use the explanation dialog is shown and the pref is set to
                        // 1, so later taps open the action picker directly.
                        if (PrefUtil.getInt("click_btn_click_action", 0) > 0) {
                            showDeeplinkFragment(element)
                        } else {
                            PrefUtil.putInt("click_btn_click_action", 1)
                            TextConfirmDialog("名词解释", "点击事件：点击该组件时要执行的事情。", {
                                showDeeplinkFragment(element)
                            }).show(supportFragmentManager, "click_tips")
                        }
                    }
                    2 -> {
                        showLayoutFragment()
                    }
                    3 -> {
                        // Image, Text, Num and ProgressBar open separate editor activities keyed
                        // by element id; onRestart refreshes the canvas on return.
                        when (element) {
                            is Image -> selectImage()
                            is Text -> selectText()
                            is Num -> selectNum()
                            is ProgressBar -> editProgress()
                            is Rect -> {
                                // Re-reads the selection and exits if it was cleared.
                                val selected = viewModel.selectView.value?.element ?: return@setOnClickListener
                                showColorPickFragment(selected as Rect)
                            }
                            is ColumnLayout -> editColumn()
                        }
                    }
                    // true moves the selected element up a layer, false moves it down.
                    4 -> viewModel.setItemPosition(true)
                    5 -> viewModel.setItemPosition(false)
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv_item_tool_tab).layoutManager = LinearLayoutManager(this).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.rv_item_tool_tab).adapter = itemTabAdapter
        itemTabAdapter.replaceAll(itemTabList)

        //其他事件
        findViewById<ImageView>(R.id.btn_save).setOnClickListener {
            saveTemplate()
        }

        findViewById<ImageView>(R.id.btn_select_param).setOnClickListener {
            // Opens ExportActivity through BaseActivity's class-based startActivity.
            startActivity(ExportActivity::class.java)
        }

        // Only changes the editor backdrop and TemplateManager.desktopBgColor, to preview the
        // widget against a colour close to the desktop. Color.parseColor throws on a string it
        // cannot parse.
        findViewById<ImageView>(R.id.iv_desktop_bg).setOnClickListener {
            toast("选择接近桌面背景的颜色")
            ColorPickFragment().also {
                it.update(TemplateManager.desktopBgColor)
                it.setOnConfirmListener { color ->
                    findViewById<View>(R.id.edit_root_view).setBackgroundColor(Color.parseColor(color))
                    TemplateManager.desktopBgColor = color
                }
            }.show(supportFragmentManager, "iv_desktop_bg")
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            //接受返回事件
            onBackPressed()
        }

        //点击屏幕取消选择
        findViewById<ConstraintLayout>(R.id.edit_root_view).setOnClickListener {
            viewModel.selectView.value?.hideBorder()
            viewModel.selectView.value = null
            viewModel.isSelectLayoutItem = false
        }
        findViewById<ConstraintLayout>(R.id.edit_root_view).setBackgroundResource(R.color.strong_30p)
    }

    override fun onObserve() {
        super.onObserve()
        // Each emission rebuilds the whole canvas: it resizes rootView to the template size,
        // removes all views and rebuilds each element in list order. That order is also the layer
        // order. A null list is ignored.
        viewModel.elementList.observe(this, Observer<List<Element>?> { elements ->
            elements ?: return@Observer
            findViewById<TextView>(R.id.tv_template_name).text = TemplateManager.currentTemplate?.templateName
            findViewById<TextView>(R.id.tv_template_name).setOnClickListener {
                showUpdateTemplateNameDialog()
            }

            findViewById<FrameLayout>(R.id.rootView).run {
                val params = layoutParams
                // getSize gives width and height in dp at index 0 and 1; they are converted to px
                // for the frame.
                TemplateManager.getSize().also {
                    params.width = SizeUtil.dp2px(it[0])
                    params.height = SizeUtil.dp2px(it[1])
                }
                layoutParams = params
            }

            findViewById<FrameLayout>(R.id.rootView).removeAllViews()
            // Arms buildRect so the first rectangle becomes the unselectable background.
            isBackground = true
            logD("start build", TAG)
            elements.forEach { element ->
                buildItem(element)
            }
            // A rebuild always re-shows the boundary border, whatever the toggle in the top bar
            // last set.
            findViewById<FrameLayout>(R.id.rootView_border).setBackgroundResource(R.drawable.border_black)
        })
        // Save completion: toast the message, report, broadcast a widget update for the template
        // path, mark the screen saved, then leave without the prompt.
        viewModel.saveFlag.observe(this) {
            toast(it)
            ReportHelper.reportEditPage(2)
            TemplateManager.currentTemplate?.run {
                WidgetHelper.sentUpdateBroadcast(path)
            }
            isSave = true
            onBackPressed()
        }

        // Drives the element toolbar, extra tabs and debug info visibility from whether anything
        // is selected.
        viewModel.selectView.observe(this) {
            findViewById<RecyclerView>(R.id.rv_item_tool_tab).setVisible(it != null)
            findViewById<ExtraTabLayout>(R.id.extraTabLayout).setVisible(it != null)
            if (LogUtil.isDebug()) {
                findViewById<TextView>(R.id.tv_element_info).setVisible(it != null)
            }
            if (it != null) {
                viewModel.setTips("拖拽边框(或者点击布局)可以调整宽高和位移")
                val element = it.element
                //是否禁用点击事件
                val canSelectClick = element is Text && (element.textType == 1
                        || element.textType == 11 || element.textType == 12)
                        || element is ProgressBar
                // The tab shows the existing action's name when a deeplink is set, otherwise the
                // default label.
                itemTabList[1].also { itemTab ->
                    itemTab.name = if (element.actionClick.deeplink.isNotEmpty()) {
                        element.actionClick.name
                    } else {
                        "点击事件"
                    }
                    itemTab.clickable = !canSelectClick
                }
                itemTabAdapter.notifyItemChanged(1)
                // The layout panel is refreshed only once the view has been laid out and has a
                // real width.
                if ((it as View).width > 0) {
                    actionViewLayoutFragment?.refreshValue()
                }
                // Shows the selected element's rounded coordinates, size and layer.
                updateTips(element, it)
                findViewById<ExtraTabLayout>(R.id.extraTabLayout).updateTabUI(viewModel)
            } else {
                // Deselecting hides an open layout panel.
                actionViewLayoutFragment?.let { f ->
                    if (!f.isHidden) {
                        f.hide()
                    }
                }
                viewModel.setTips("点击元素进行编辑，点击空白处取消选中")
            }
        }

        viewModel.refreshLayoutSelector.observe(this) {
            actionViewLayoutFragment?.setHeightSlidable()
        }

        // The tips line is hidden when the text is empty.
        viewModel.tips.observe(this) {
            findViewById<TextView>(R.id.tv_tips).setVisible(it.isNotEmpty())
            findViewById<TextView>(R.id.tv_tips).text = it
        }

        // Confirming starts the font download through the view model using this fragment manager.
        viewModel.showDownDialog.observe(this) {
            TextConfirmDialog("下载字体",
                    "下载该字体需要消耗一点点流量和时间哦，点击确认开始下载", {
                viewModel.downloadFont(supportFragmentManager)
            }).show(supportFragmentManager, "download_confirm_dialog")
        }
    }

    /**
     * The layer is the view's index among rootView's direct children. It is -1 for a view placed
     * inside a column, because indexOf finds no match there.
     */
    private fun updateTips(it: Element, view: View) {
        val x = it.x.toInt()
        val y = it.y.toInt()
        val w = it.width.toInt()
        val h = it.height.toInt()
        findViewById<TextView>(R.id.tv_element_info).text = "选中元素信息：\n" +
                "坐标(${x}, ${y})  宽高(${w}, ${h})  图层:${findViewById<FrameLayout>(R.id.rootView).children.indexOf(view)}"
    }

    /**
     * Created on first use by showLayoutFragment with ranges from rootView's size at that time. It
     * is reset to null when the template size changes, so the next open uses the new bounds.
     */
    private var actionViewLayoutFragment: ActionViewLayoutFragment? = null
    /**
     * Views are attached to rootView inside buildBaseWidget. The returned view is only used by
     * buildColumnLayout to add children; unknown types give null.
     */
    private fun buildItem(element: Element): ActionImageView? {
        return when (element) {
            is Rect -> {
                buildRect(element)
            }
            is Text -> {
                buildText(element)
            }
            is Num -> {
                buildNum(element)
            }
            is Image -> {
                buildImage(element)
            }
            is ColumnLayout -> {
                buildColumnLayout(element)
            }
            is ProgressBar -> {
                buildProgressBar(element)
            }
            else -> {
                null
            }
        }
    }

    /**
     * 显示调整ActionView宽高和坐标的弹窗
     */
    private fun showLayoutFragment() {
        // The panel is created once and reused for later taps.
        if (actionViewLayoutFragment == null) {
            actionViewLayoutFragment = ActionViewLayoutFragment(
                    leftSelector = ActionSelector(0, findViewById<FrameLayout>(R.id.rootView).width),
                    topSelector = ActionSelector(0, findViewById<FrameLayout>(R.id.rootView).height),
                    widthSelector = ActionSelector(0, findViewById<FrameLayout>(R.id.rootView).width),
                    heightSelector = ActionSelector(0, findViewById<FrameLayout>(R.id.rootView).height),
            ).also {
                it.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
            }
        }
        actionViewLayoutFragment?.show(supportFragmentManager, findViewById(R.id.bottom_fragment_container))
    }

    /**
     * 选择尺寸规格
     */
    private fun showSelectSizeDialog() {
        // Opens with the template's current column and row, 4 and 2 when no template is loaded.
        // The callback receives row first, then column.
        SelectSizeFragment(TemplateManager.currentTemplate?.column ?: 4,
                TemplateManager.currentTemplate?.row ?: 2) { row, column ->
            actionViewLayoutFragment = null
            viewModel.resetLayout(row, column)
        }.show(supportFragmentManager, "showSelectSizeDialog")
    }

    /**
     * 修改模板名称
     */
    private fun showUpdateTemplateNameDialog() {
        // Updates both the title view and the in-memory template name.
        InputTextDialog("输入模版名称",
                TemplateManager.currentTemplate?.templateName ?: "",
                onConfirm = {
                    findViewById<TextView>(R.id.tv_template_name).text = it
                    TemplateManager.currentTemplate?.templateName = it
                }).show(supportFragmentManager, "updateName")
    }

    /**
     * Assigns the picked action straight onto the element and relabels tab 1 to its name.
     */
    internal fun showDeeplinkFragment(element: Element) {
        DeeplinkSelectFragment(viewModel.numList).also {
            it.setOnSelectListener { actionClick ->
                element.actionClick = actionClick
                itemTabList[1].name = actionClick.name
                itemTabAdapter.notifyItemChanged(1)
            }
            it.show(supportFragmentManager, "click")
        }
    }

    /**
     * Elements referenced by elementIdList are looked up by id, and ids with no element are
     * skipped. Each child has isIncludeLayout set, so buildBaseWidget does not attach it to
     * rootView; it is added to the column here. Only its size is applied, not its margins.
     */
    private fun buildColumnLayout(element: ColumnLayout): ActionImageView? {
        val columnView = ActionColumnView(this)
        buildBaseWidget(columnView, element)
        columnView.orientation = element.orientation
        columnView.gravity = element.gravity
        columnView.setBackgroundColor(Color.TRANSPARENT)
        element.elementIdList.forEach {
            val item = TemplateManager.getElementById(it.toLong())
            item ?: return@forEach
            logD("this.width=id=${item.id}")
            val itemView = buildItem(item)
            if (itemView == null) {
                return@forEach
            } else {
                logD("this.width=${itemView.width}, this.width${itemView.height}")
                columnView.addView(itemView)
                resetItemPosition(itemView, item, false, false)
                // In column-edit mode each child gets a listener; tapping it removes that child
                // from the column.
                if (viewModel.isSelectLayoutItem) {
                    itemView.setOnClickListener { _ ->
                        if (viewModel.isSelectLayoutItem) {
                            viewModel.removeColumnItem(item)
                        }
                    }
                }
            }
        }

        return null
    }

    private fun buildProgressBar(element: ProgressBar): ActionImageView? {
        // The builder also gets the full element list, not just this element.
        val drawable = ProgressBarBuilder().getDrawable(element, TemplateManager.elementList)
        val imageView = ActionImageView(this)
        // A 2 dp inset on every side around the progress bar drawable.
        val padding = SizeUtil.dp2px(2f)
        imageView.setPadding(padding, padding, padding, padding)
        buildBaseWidget(imageView, element)
        imageView.setImageDrawable(drawable)
        return imageView
    }

    private fun buildRect(element: Rect): ActionImageView {
            val rectView = ActionImageView(this)
            buildBaseWidget(rectView, element)
            val rect = RectBuilder().getRectDrawable(element)
            rectView.setImageDrawable(rect)
        // Only the first Rect after a rebuild takes this branch, because the flag is cleared here.
        if (isBackground) {
            //背景色块不能移动
            isBackground = false
            buildBg(rectView)
        }
        return rectView
    }

    /**
     * The background cannot be selected or dragged, and tapping it clears the selection just like
     * tapping empty canvas.
     */
    private fun buildBg(rectView: ActionImageView) {
        rectView.isSelectable = false
        rectView.isMovable = false
        rectView.setOnClickListener {
            logD("取消选中", TAG)
            viewModel.selectView.value?.hideBorder()
            viewModel.selectView.value = null
            viewModel.isSelectLayoutItem = false
        }
    }

    /**
     * Used both for the template background and for a selected Rect. Border controls appear only
     * when the rect already has a border. The corner is passed to the picker in px and converted
     * back to dp on confirm. refreshData then rebuilds the canvas with the new look.
     */
    private fun showColorPickFragment(element: Rect) {
        val isShowBorder = element.borderWidth > 0
        ColorPickFragment(rectColorPick = true,
                isShowBorder = isShowBorder,
                isShowCornerBar = true).also {
            val color = element.color
            val corner = SizeUtil.dp2px(element.corner)
            val param1 = SizeUtil.dp2px(element.width)
            val param2 = SizeUtil.dp2px(element.height)
            it.update(color, corner.toFloat(), element.borderWidth, param1, param2)
            it.setOnConfirmListener { newColor, newCorner, newBorder ->
                element.color = newColor
                element.corner = SizeUtil.px2dp(newCorner.toInt())
                element.borderWidth = newBorder
                viewModel.refreshData()
            }
        }.show(supportFragmentManager, "rectColor")
    }

    private fun removeItem() {
        viewModel.removeItem()
    }

    /**
     * The builder renders the text to a drawable; the view only displays it.
     */
    private fun buildText(element: Text): ActionImageView {
        val imageView = ActionImageView(this)
        buildBaseWidget(imageView, element)
        val textBuilder = TextBuilder()
        imageView.setImageDrawable(textBuilder.getDrawable(element))
        return imageView
    }

    private fun buildNum(element: Num) : ActionImageView {
        val imageView = ActionImageView(this)
        buildBaseWidget(imageView, element)
        val numBuilder = NumBuilder()
        imageView.setImageDrawable(numBuilder.getDrawable(element))
        return imageView
    }

    private fun buildImage(element: Image): ActionImageView {
        val imageBuilder = ImageBuilder()
        val bitmap = imageBuilder.buildImage(element)
        val imageView = ActionImageView(this)
        // Anchors the bitmap to the top-left instead of centring it.
        imageView.scaleType = ImageView.ScaleType.FIT_START
        buildBaseWidget(imageView, element)
        imageView.setImageBitmap(bitmap)
        return imageView
    }

    /**
     * The image editor receives the id through a Bundle; the other editors use Intent extras under
     * the same "element_id" key.
     */
    private fun selectImage() {
        val id = viewModel.selectView.value?.element?.id ?: return
        val bundle = Bundle()
        bundle.putLong("element_id", id)
        startActivity(ClipImageActivity::class.java, bundle)
    }

    private fun selectText() {
        val id = viewModel.selectView.value?.element?.id ?: return
        val intent = Intent(this, TextEditActivity::class.java)
        intent.putExtra("element_id", id)
        startActivity(intent)
    }

    private fun selectNum() {
        val id = viewModel.selectView.value?.element?.id ?: return
        val intent = Intent(this, NumEditActivity::class.java)
        intent.putExtra("element_id", id)
        startActivity(intent)
    }

    private fun editProgress() {
        val id = viewModel.selectView.value?.element?.id ?: return
        val intent = Intent(this, ProgressActivity::class.java)
        intent.putExtra("element_id", id)
        startActivity(intent)
    }

    /**
     * Only acts when the selection is a column view. It puts that view into edit mode and turns on
     * isSelectLayoutItem, so later taps on other elements add them to the column instead of
     * selecting them.
     */
    private fun editColumn() {
        val element = (viewModel.selectView.value as? ActionColumnView) ?: return
        element.isEdit = true
        viewModel.isSelectLayoutItem = true
        element.invalidate()
        findViewById<ExtraTabLayout>(R.id.extraTabLayout).updateTabUI(viewModel)
    }

    /**
     * The element is attached before anything else so the view and its listeners can read it.
     * Children of a column stop here and are placed by buildColumnLayout.
     */
    private fun buildBaseWidget(view: View, element: Element) {
        (view as ActionView).element = element
        if (element.isIncludeLayout) return

        // addView must come first: it supplies the FrameLayout.LayoutParams cast on the next line.
        findViewById<FrameLayout>(R.id.rootView).addView(view)
        val params = view.layoutParams as FrameLayout.LayoutParams
        //布局对齐方式
        params.gravity = element.layoutGravity
        view.layoutParams = params
        // For horizontally centred elements the left margin is skipped, so gravity alone positions
        // them on x.
        resetItemPosition(view, element, element.layoutGravity != Gravity.CENTER_HORIZONTAL)
        val elementId = element.id
        // A just-added element is selected once, and addElement is cleared so later rebuilds do
        // not reselect it. Otherwise the new view replaces the old view for a selection with the
        // same id, carrying over column edit mode.
        if (viewModel.addElement?.id == elementId) {
            viewModel.selectView.value?.hideBorder()
            viewModel.selectView.value = view
            view.showBorder()
            viewModel.addElement = null
        } else if (elementId == viewModel.selectView.value?.element?.id) {
            if (view is ActionColumnView) view.isEdit = (viewModel.selectView.value as ActionColumnView).isEdit
            view.showBorder()
            viewModel.selectView.value = view
        }

        // Gives the view the template's size in px as its parent bounds.
        TemplateManager.getSize().let {
            view.parentWidth = SizeUtil.dp2px(it[0])
            view.parentHeight = SizeUtil.dp2px(it[1])
        }

        // Fires while the view is being dragged, keeping the info line and layout panel in step.
        view.movingListener = {
            updateTips(element, view)
            actionViewLayoutFragment?.refreshValue()
        }

        // Fires when a gesture ends and records the change. These element kinds also trigger a
        // full rebuild, because their drawable depends on the new size: auto-width text, images
        // with scaleType 3 or 5, and progress bars.
        view.recordListener = {
            logD("recordListener", TAG)
            updateTips(element, view)
            viewModel.recordElement(view)
            //文本宽度自适应则记录时刷新数据
            if (element is Text && element.isWrapSize == -1
                    || element is Image && element.scaleType in listOf(3, 5)
                    || element is ProgressBar
                    ) {
                logD("recordListener::refreshData", TAG)
                viewModel.refreshData()
            }
        }

        // In column-edit mode a tap adds this element to the column. Otherwise the previous border
        // is hidden and the view is selected or deselected according to show.
        view.triggerClick { show ->
            if (viewModel.isSelectLayoutItem) {
                viewModel.addColumnItem(element)
                return@triggerClick
            }
            viewModel.selectView.value?.hideBorder()
            if (show) {
                viewModel.selectView.value = view
            } else {
                viewModel.selectView.value = null
            }
        }
    }

    /**
     * Converts the element's dp size and position to px layout params; x and y let callers keep
     * gravity-driven or in-column placement.
     */
    private fun resetItemPosition(view: View, element: Element, x: Boolean = true, y: Boolean = true) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).run {
            width = SizeUtil.dp2px(element.width)
            height = SizeUtil.dp2px(element.height)
            if (x) leftMargin = SizeUtil.dp2px(element.x)
            logD("element.y=${element.y}", "edit_tag")
            if (y) topMargin = SizeUtil.dp2px(element.y)
            view.layoutParams = this
        }
    }

    private fun saveTemplate() {
        // Hides the selection border so it is not drawn into the saved snapshot.
        viewModel.selectView.value?.hideBorder()
        val bitmap = findViewById<FrameLayout>(R.id.rootView).drawToBitmap(Bitmap.Config.ARGB_8888)
        // The result arrives later through saveFlag, which also closes the screen.
        viewModel.saveTemplate(bitmap)
    }

    /**
     * Back first closes an open layout panel. Otherwise it asks to save while unsaved: confirm
     * saves and leaves via saveFlag, and cancel reports and leaves at once.
     */
    override fun onBackPressed() {
        //如果弹窗显示，接收返回事件隐藏弹窗
        actionViewLayoutFragment?.let {
            if (!it.isHidden) {
                it.hide()
                return
            }
        }
        if (!isSave) {
            TextConfirmDialog("确认保存", "是否保存此次修改", {
                saveTemplate()
            }, onCancel = {
                ReportHelper.reportEditPage(3)
                super.onBackPressed()
            }).show(supportFragmentManager, "show_save_tips")
        } else {
            super.onBackPressed()
        }
    }
}
