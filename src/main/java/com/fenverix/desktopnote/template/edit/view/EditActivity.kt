/*
 * Runs the template editor. EditViewModel loads the template into TemplateStore, and every change
 * to its element list rebuilds the canvas rootView from scratch, with one Resizable view per
 * element and sizes converted from dp to px. The current selection lives in
 * viewModel.selectedView: its observer shows the element tool bar and the tips, while select and
 * buildViews decide which tool fragment fills bottom_fragment_container. Tool fragments get this
 * activity as their ResizeCallback and call back to rebuild the canvas or refresh the model.
 * Saving hides the selection border, draws the canvas into a cover bitmap and hands it to the view
 * model, whose result message closes the screen.
 */
package com.fenverix.desktopnote.template.edit.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.core.view.drawToBitmap
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.card.model.ColumnLayout
import app.card.model.ElementBase
import app.card.model.Image
import app.card.model.ListLayout
import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.card.model.Rect2
import app.card.model.TextElement
import app.helper.DisplayHelper
import app.helper.showToast
import app.render.ImageBuilder
import app.render.ListBuilder
import app.render.NumberBuilder
import app.render.ProgressBuilder
import app.render.RectBackgroundFactory
import app.render.TextBitmapFactory
import app.resize.ResizeCallback
import app.resize.Resizable
import app.ui.RoundRectGlowDrawable
import app.ui.SelectItem
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.dialog.TextConfirmDialog
import com.example.libui.setVisible
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.color.ColorPickFragment
import com.fenverix.desktopnote.template.edit.column.ColumnEditFragment
import com.fenverix.desktopnote.template.edit.deeplink.DeeplinkSelectFragment
import com.fenverix.desktopnote.template.edit.list.ListEditFragment
import com.fenverix.desktopnote.template.edit.num.NumEditFragment
import com.fenverix.desktopnote.template.edit.progressbar.ProgressEditFragment
import com.fenverix.desktopnote.template.edit.rect.RectEditFragment
import com.fenverix.desktopnote.template.edit.text.TextEditFragment
import com.fenverix.desktopnote.template.edit.viewmodel.EditViewModel
import store.TemplateStore

/**
 * The template editor: the template is drawn with one view per element; tapping a view selects
 * it and shows the tool fragment for its kind, dragging moves or resizes it, and every change is
 * written back to the template file.
 */
class EditActivity : BaseActivity(), ResizeCallback {

    /**
     * Intent keys: PATH_KEY carries the template path, KEY_ENTER_FROM with VALUE_FROM_CONFIG marks
     * a launch from the widget settings, and KEY_IS_BACK_EDIT is the flag put into the result for
     * that caller.
     */
    companion object {
        const val PATH_KEY = "template_key"
        const val KEY_ENTER_FROM = "key_enter_from"
        const val VALUE_FROM_CONFIG = "value_from_config"
        const val KEY_IS_BACK_EDIT = "key_is_back_edit"
    }

    private val viewModel: EditViewModel by lazy { getViewModel(EditViewModel::class.java) }

    private val templatePath: String? by lazy { intent.getStringExtra(PATH_KEY) }

    private val rootView: FrameLayout by lazy { findViewById(R.id.rootView) }

    /**
     * Set once the save result arrives; after that a back press leaves without the save prompt.
     */
    private var isSave = false

    override fun getLayoutId(): Int = R.layout.activity_edit

    override fun initView() {
        super.initView()
        // With no path the screen closes before the template load, the tabs or any click listener
        // is set up; the return is needed because finish only schedules the close.
        val path = templatePath ?: run {
            showToast("加载模板失败")
            finish()
            return
        }
        viewModel.loadTemplate(path)

        // New elements: the numbers are the types createElement builds.
        setupTabs(R.id.rv_tab, listOf(
            SelectItem("修改尺寸") { showTool(SizeEditFragment { row, column -> viewModel.applySize(row, column) }) },
            SelectItem("组件背景") { editBackground() },
            SelectItem("添加文本") { viewModel.createElement(302) },
            SelectItem("添加数字") { viewModel.createElement(305) },
            SelectItem("添加图片") { viewModel.createElement(301) },
            SelectItem("添加矩形") { viewModel.createElement(2) },
            SelectItem("添加矩形框") { viewModel.createElement(1) },
            SelectItem("添加进度条") { viewModel.createElement(304) },
            SelectItem("添加集合") { viewModel.createElement(306) },
            SelectItem("添加列表") { viewModel.createElement(308) },
            SelectItem("添加播放按钮") { viewModel.createElement(307) },
        ))
        // Actions on the selected element.
        setupTabs(R.id.rv_item_tool_tab, listOf(
            SelectItem("删除") { viewModel.deleteSelected() },
            SelectItem("点击事件") { showDeeplinkFragment() },
            SelectItem("布局") { showLayoutFragment() },
            SelectItem("复制") { viewModel.duplicateElement() },
            SelectItem("图层上移") { viewModel.moveLayer(true) },
            SelectItem("图层下移") { viewModel.moveLayer(false) },
        ))

        findViewById<View>(R.id.btn_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.btn_save).setOnClickListener { saveTemplate() }
        findViewById<View>(R.id.btn_select_param).setOnClickListener {
            // Opens ExportActivity with no extras, so it gets nothing from this screen's state.
            startActivity(Intent(this, ExportActivity::class.java))
        }
        // The picked colour is stored in TemplateStore.themeColor and only repaints the backdrop
        // behind the canvas; the elements stay unchanged.
        findViewById<View>(R.id.iv_desktop_bg).setOnClickListener {
            showToast("选择接近桌面背景的颜色")
            ColorPickFragment().apply {
                setColorParams(TemplateStore.themeColor)
                setOnColorSelectedListener {
                    TemplateStore.themeColor = it
                    updateDesktopColor()
                }
            }.show(supportFragmentManager, "iv_desktop_bg")
        }
        findViewById<TextView>(R.id.tv_template_name).setOnClickListener { showRenameDialog() }
        // A tap on the empty area clears the selection.
        findViewById<View>(R.id.edit_root_view).setOnClickListener { select(null) }
        updateDesktopColor()
    }

    override fun onObserve() {
        super.onObserve()
        // Every new element list rebuilds all the views, so this list alone decides what the
        // canvas shows.
        viewModel.elements.observe(this) { buildViews(it) }
        // Clearing the selection also empties the tool area, because showTool(null) removes
        // whatever fragment is in bottom_fragment_container.
        viewModel.selectedView.observe(this) { view ->
            findViewById<View>(R.id.rv_item_tool_tab).setVisible(view != null)
            if (view == null) {
                showTool(null)
                setTips("点击元素进行编辑，点击空白处取消选中")
            } else {
                setTips("拖拽边框(或者点击布局)可以调整宽高和位移")
            }
        }
        viewModel.saveResultMessage.observe(this) {
            showToast(it)
            isSave = true
            // Opened from the widget settings, the saved template goes back past that screen.
            if (intent.getStringExtra(KEY_ENTER_FROM) == VALUE_FROM_CONFIG) {
                // The result carries KEY_IS_BACK_EDIT as true; when launched from anywhere else,
                // no result is set here.
                setResult(Activity.RESULT_OK, Intent().putExtra(KEY_IS_BACK_EDIT, true))
            }
            finish()
        }
    }

    private fun setupTabs(id: Int, items: List<SelectItem>) {
        // Each tab row gets its own adapter. The bind listener reads the label and the click
        // action from the SelectItem at the bound position, and every label gets the same glow
        // background colour with a 12f radius.
        val adapter = BaseAdapter<SelectItem>(R.layout.item_btn_rect)
        val color = getColor(R.color.strong)
        adapter.setBindListener { list, itemView, i ->
            itemView.findViewById<TextView>(R.id.tv_name).apply {
                text = list[i].text
                background = RoundRectGlowDrawable(color, 12f)
            }
            itemView.setOnClickListener { list[i].clickListener() }
        }
        findViewById<RecyclerView>(id).apply {
            layoutManager = LinearLayoutManager(this@EditActivity, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        // The items are given after the RecyclerView holds the adapter, so they bind at once.
        adapter.replaceData(items)
    }

    private fun setTips(text: String) {
        findViewById<TextView>(R.id.tv_tips).text = text
    }

    private fun updateDesktopColor() {
        // Color.parseColor throws IllegalArgumentException when themeColor is not a colour string
        // it can parse.
        findViewById<View>(R.id.edit_root_view).setBackgroundColor(Color.parseColor(TemplateStore.themeColor))
    }

    // ---------- preview ----------

    private fun buildViews(elements: List<ElementBase>) {
        findViewById<TextView>(R.id.tv_template_name).text = TemplateStore.currentTemplate()?.templateName
        // computeSize gives the canvas width and height in dp. Both are converted to px once and
        // reused for the frame size and for every view's parent bounds.
        val size = TemplateStore.computeSize()
        val width = DisplayHelper.dpToPx(size[0])
        val height = DisplayHelper.dpToPx(size[1])
        rootView.layoutParams = rootView.layoutParams.apply {
            this.width = width
            this.height = height
        }
        // The selected element's id is read before removeAllViews, because the old views are
        // dropped and only the id links the selection to its rebuilt view.
        val selectedId = viewModel.selectedView.value?.element?.elementId
        rootView.removeAllViews()
        var selected: Resizable? = null
        // Elements with includeLayout are skipped here, because buildView draws them inside their
        // column instead of as free views.
        elements.filter { !it.includeLayout }.forEach { element ->
            val view = buildView(element, width, height)
            // Each view is sized and placed from the element's dp width, height, x and y through
            // DisplayHelper.dpToPx. x and y are counted as start and top margins under
            // layoutGravity.
            val params = FrameLayout.LayoutParams(DisplayHelper.dpToPx(element.width), DisplayHelper.dpToPx(element.height))
            params.gravity = element.layoutGravity
            params.marginStart = DisplayHelper.dpToPx(element.x)
            params.topMargin = DisplayHelper.dpToPx(element.y)
            rootView.addView(view as View, params)
            // A just-created element takes the selection. When several elements match, the last
            // one in the list wins, since selected is overwritten.
            if (element.elementId == viewModel.newElement?.elementId || element.elementId == selectedId) selected = view
        }
        // The background at the bottom stays put; it is edited through "组件背景".
        (rootView.getChildAt(0) as? ActionImageView)?.apply {
            if (element === TemplateStore.selectedElement) {
                movable = false
                selectable = false
                setOnClickListener { select(null) }
            }
        }
        // newElement is cleared after one rebuild, so a created element is selected automatically
        // only once.
        viewModel.newElement = null
        val current = viewModel.selectedView.value
        if (selected == null) {
            // The selected element is no longer drawn as a free view, so the selection is cleared;
            // nothing happens when nothing was selected.
            if (current != null) select(null)
        } else {
            // The same element keeps its tool fragment; only the view behind it changes.
            viewModel.selectedView.value = selected
            // The selection is set directly above rather than through select, which would reset
            // viewModel.editing and compare against the old, now detached view. This way a column
            // keeps its edit state across rebuilds. The rebuilt view's resize border starts here.
            selected?.startResize()
            // Elements are compared by object identity, so a rebuilt view of the same element
            // keeps the open tool.
            if (current?.element !== selected?.element) showElementTool(selected!!)
        }
    }

    private fun buildView(element: ElementBase, parentWidth: Int, parentHeight: Int): Resizable {
        // A column shows its members as child image views in a LinearLayout. Any other element is
        // a single image view whose drawable is stretched (FIT_XY) to the element's px size.
        val view: Resizable = if (element is ColumnLayout) {
            ActionColumnView(this).also { column ->
                column.orientation = if (element.orientation == 0) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                column.gravity = element.gravity or element.gravityH
                // Member ids with no element in TemplateStore.elements are dropped by mapNotNull,
                // and the members keep the order of elementIdList.
                element.elementIdList.mapNotNull { id -> TemplateStore.elements.find { it.elementId == id } }.forEach { child ->
                    val childView = ActionImageView(this)
                    childView.element = child
                    // Members can't be dragged on their own; the column places them.
                    childView.movable = false
                    childView.setImageDrawable(buildDrawable(child))
                    // In the column's edit state a tap takes the element out of the column.
                    childView.setOnClickListener { if (viewModel.editing) viewModel.removeFromGroup(child) }
                    column.addView(childView, LinearLayout.LayoutParams(
                        DisplayHelper.dpToPx(child.width), DisplayHelper.dpToPx(child.height)))
                }
            }
        } else {
            ActionImageView(this).also {
                it.scaleType = ImageView.ScaleType.FIT_XY
                it.setImageDrawable(buildDrawable(element))
            }
        }
        view.element = element
        // The canvas size in px, the same for every view built in one rebuild.
        view.parentWidth = parentWidth
        view.parentHeight = parentHeight
        // The view's new geometry is written into the element first, then the canvas is rebuilt
        // from TemplateStore.
        view.recordListener = {
            viewModel.recordElement(view)
            // Redrawn after the touch event ends, so a text that follows its content is measured
            // again at the new size.
            rootView.post { buildViews(TemplateStore.elements) }
        }
        view.setResizeStateListener {
            // When the selected element is a column, this decides whether the tapped view joins it
            // or becomes the new selection.
            val column = viewModel.selectedView.value?.element as? ColumnLayout
            // While a column is in its edit state, a tap on another element puts it in the column.
            if (viewModel.editing && column != null && column !== element) viewModel.addItem(element)
            else select(view)
        }
        return view
    }

    /**
     * Each call makes a new builder. Kinds not listed here give null, which leaves the image view
     * empty.
     */
    private fun buildDrawable(element: ElementBase) = when (element) {
        is TextElement -> TextBitmapFactory().buildTextDrawable(element)
        is NumWidget -> NumberBuilder().createBuilder(element)
        is Rect2 -> RectBackgroundFactory().buildDrawable(element)
        is ProgressBar2 -> ProgressBuilder().createBarBuilder(element, TemplateStore.elements)
        is Image -> BitmapDrawable(resources, ImageBuilder().getBitmap(element))
        is ListLayout -> BitmapDrawable(resources, ListBuilder().renderList(element))
        else -> null
    }

    private fun select(view: Resizable?) {
        val current = viewModel.selectedView.value
        // Selecting the current view again does nothing, so its tool fragment is not recreated and
        // the column edit state is kept.
        if (current === view) return
        current?.stopResize()
        // Any change of selection leaves the column edit state.
        viewModel.editing = false
        // Setting the value runs the selectedView observer at once, which removes the tool
        // fragment when the value is null; the tool for a new view is shown after that.
        viewModel.selectedView.value = view
        view?.startResize()
        view?.let { showElementTool(it) }
    }

    // ---------- tools ----------

    private fun showElementTool(view: Resizable) {
        val element = view.element
        // Elements with no tool of their own, such as Image, get the layout fragment instead.
        val fragment: BaseToolFragment<*>? = when (element) {
            is TextElement -> TextEditFragment()
            is NumWidget -> NumEditFragment()
            is ProgressBar2 -> ProgressEditFragment()
            is Rect2 -> RectEditFragment()
            is ColumnLayout -> ColumnEditFragment()
            is ListLayout -> ListEditFragment()
            else -> null
        }
        if (fragment == null) {
            showLayoutFragment()
        } else {
            // The activity is passed along, so the fragment's edits come back through the
            // ResizeCallback methods below.
            fragment.bindElement(element, this)
            showTool(fragment)
        }
    }

    private fun showTool(fragment: Fragment?) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // null removes the current fragment, if there is one; otherwise the new fragment replaces
        // it.
        if (fragment == null) {
            manager.findFragmentById(R.id.bottom_fragment_container)?.let { transaction.remove(it) }
        } else {
            transaction.replace(R.id.bottom_fragment_container, fragment)
        }
        // commitNow applies the change before returning, so findFragmentById in onBackPressed sees
        // the result immediately.
        transaction.commitNow()
    }

    private fun showLayoutFragment() {
        // With no selected element, nothing opens.
        val element = viewModel.selectedView.value?.element ?: return
        showTool(LayoutEditFragment().apply { bindElement(element, rootView) })
    }

    private fun editBackground() {
        // Only a Rect2 background can be edited here; anything else does nothing.
        val background = TemplateStore.selectedElement as? Rect2 ?: return
        // The selection is cleared first because its observer removes the tool fragment; the
        // background editor has to be shown after that, not before.
        select(null)
        showTool(RectEditFragment().apply {
            setCustomLayout(true)
            bindElement(background, this@EditActivity)
        })
    }

    private fun showDeeplinkFragment() {
        val element = viewModel.selectedView.value?.element ?: return
        // The action is set on the element captured when the dialog opened, even if the selection
        // has changed since.
        DeeplinkSelectFragment(viewModel.elementsForPlayListSelector).also {
            it.setOnActionListener { actionClick ->
                element.actionClick = actionClick
                viewModel.refresh()
                showToast("点击事件：${actionClick.name}")
            }
        }.show(supportFragmentManager, "click")
    }

    private fun showRenameDialog() {
        val template = TemplateStore.currentTemplate() ?: return
        // A new name is saved to the template at once through saveTemplate, separately from the
        // save with a cover on exit.
        InputTextDialog("输入模版名称", template.templateName, onConfirm = {
            template.templateName = it
            findViewById<TextView>(R.id.tv_template_name).text = it
            viewModel.saveTemplate()
        }).show(supportFragmentManager, "updateName")
    }

    // ---------- ResizeCallback: the tool fragments report their changes here ----------

    override fun setHandlesVisible(visible: Boolean) {
        // editing is the column edit state that buildViews and the tap listeners read; the column
        // view is invalidated so it redraws for the new state.
        viewModel.editing = visible
        (viewModel.selectedView.value as? ActionColumnView)?.apply {
            isEdit = visible
            invalidate()
        }
    }

    /**
     * The size of a text that follows its content is measured again from the new drawable.
     */
    override fun showBorder() {
        // The canvas is rebuilt synchronously first. The new selected view only gets its size
        // after layout, so it is recorded inside doOnLayout.
        buildViews(TemplateStore.elements)
        // With no selected view there is nothing to record, and the model is only refreshed.
        val view = viewModel.selectedView.value as? View ?: return viewModel.refresh()
        view.doOnLayout {
            viewModel.recordElement(it as Resizable)
            viewModel.refresh()
        }
    }

    override fun hideBorder() {
        viewModel.refresh()
    }

    override fun refreshLayout() {
        viewModel.refresh()
    }

    override fun invalidate() {
        // Rebuilds the canvas from TemplateStore without touching the model.
        buildViews(TemplateStore.elements)
    }

    // ---------- save ----------

    private fun saveTemplate() {
        // The selection border is not drawn into the cover.
        viewModel.selectedView.value?.stopResize()
        // drawToBitmap gives a bitmap of rootView's px size and throws IllegalStateException if
        // rootView has not been laid out yet.
        val bitmap = rootView.drawToBitmap(Bitmap.Config.ARGB_8888)
        // The view model saves the template with this bitmap as its cover; saveResultMessage then
        // closes the screen.
        viewModel.saveTemplateWhenExit(bitmap)
    }

    override fun onBackPressed() {
        // A back press first closes an open tool. select(null) alone is not enough when nothing is
        // selected, as with the background editor, so showTool(null) follows.
        if (supportFragmentManager.findFragmentById(R.id.bottom_fragment_container) != null) {
            select(null)
            showTool(null)
            return
        }
        if (isSave) {
            super.onBackPressed()
            return
        }
        // If unsaved, confirming saves and the screen closes when the result arrives; cancelling
        // closes without saving.
        TextConfirmDialog("确认保存", "是否保存此次修改", { saveTemplate() }, onCancel = {
            finish()
        }).show(supportFragmentManager, "show_save_tips")
    }
}
