/*
 * Runs an editing screen for a board whose kind comes from the launching intent. The type string
 * picks the calendar, class-table or text view model, and loadData feeds the intent ids to it. The
 * view model pushes title, content, colours and text size through LiveData, which observeViewModel
 * routes into the views. Toolbar buttons act on the RichEditText directly, and the colour strip
 * posts the chosen colour back through the view model. Leaving takes two steps: onBackPressed
 * first asks for a save, and only after saveResultLive reports back does the saved flag let the
 * activity finish, while a global layout listener sizes occupied_view to the soft keyboard.
 */
package com.fenverix.desktopnote.source.text

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ActivityManager
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.helper.ColorUtils
import app.helper.logMessage
import app.helper.showToast
import app.ui.RoundRectGlowDrawable

import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.calendar.viewmodel.CalendarWriteViewModel
import com.fenverix.desktopnote.source.classtable.ClassTableWriteTableModel
import com.fenverix.richtextx.view.RichEditText
import com.example.libui.setVisible

class WriteBoardActivity : BaseActivity(){

    /**
     * Parses the string extra "key_source_key" as an Int, falling back to the int extra
     * "key_data_id" and then to 0; a non-numeric string such as "abc" makes the parse throw, so
     * the result is null and loadData skips setValue.
     */
    private val sourceKeyLazy by lazy {
        try {
            intent?.getStringExtra("key_source_key")?.toInt() ?: intent.getIntExtra("key_data_id", 0)
        }catch (e: Throwable){
            null
        }
    }

    /**
     * Set once a save result arrives; onBackPressed finishes only when this is true and otherwise
     * starts a save.
     */
    private var saved = false

    /**
     * 板块的类型，比如是文字，还是日程
     */
    private val boardTypeLazy by lazy {
        intent.getStringExtra("writeBoardType")
    }

    /**
     * A missing extra gives 0L, which loadData treats as no element and so skips bindElement.
     */
    private val elementIdLazy by lazy {
        intent.getStringExtra("element_id")?.toLong() ?: 0L
    }

    private val appWidgetIdLazy by lazy {
        // Defaults to -1 when absent; loadData hands only a real (positive) id to the view model,
        // and onBackPressed checks -1.
        intent.getIntExtra("app_widget_id",-1)
    }

    private val dataId get() = sourceKeyLazy

    private val elementId get() = elementIdLazy

    private val appWidgetId get() = appWidgetIdLazy

    private val defaultColor = "#795547"

    /**
     * Any board type other than "34" or "35", null included, falls back to the text model; the
     * type is read only on first use.
     */
    private val viewModelLazy by lazy {
        when(boardType){
            "34" -> getViewModel(CalendarWriteViewModel::class.java)
            "35" -> getViewModel(ClassTableWriteTableModel::class.java)
            else -> getViewModel(TextWriteBoardViewModel::class.java)
        }
    }

    override fun getLayoutId() = R.layout.activity_write_board

    private val viewModel: WriteBoardViewModel<*> get() = viewModelLazy

    private val boardType get() = boardTypeLazy

    private fun setColor(color: String){
        viewModel.setColor(color)
    }

    /**
     * Toggles strike-through on the caret's line, then recolours that line with
     * needPushRevokeStack cleared for that one call and set back to true afterwards, so later
     * edits run with the flag on again.
     */
    private fun markDone(){
        findViewById<RichEditText>(R.id.et_write).switchDeleteLineOnThisLine()
        findViewById<RichEditText>(R.id.et_write).needPushRevokeStack = false
        findViewById<RichEditText>(R.id.et_write).switchTextColorOnThisLine(resources.getColor(R.color.done))
        findViewById<RichEditText>(R.id.et_write).needPushRevokeStack = true
    }

    /**
     * Cleared after adjustForKeyboard first sizes occupied_view and never set back, so the
     * placeholder height is computed once per activity instance.
     */
    private var needsLayoutAdjust = true

    /**
     * Returns the system navigation_bar_height dimension only when hasNavigationBar finds the bar
     * view; an absent bar or a missing dimension id gives 0.
     */
    private fun navigationBarHeight(): Int{
        val hasNavBar = hasNavigationBar()
        var result = 0
        if(hasNavBar){
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            result = if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            }else 0
        }else return 0
        return result
    }

    private fun toggleList(){
        findViewById<RichEditText>(R.id.et_write).switchToListOnThisLine()
    }

    private fun initColorSelector(){
        // Each swatch is drawn from its own hex string with Color.parseColor, which throws on a
        // malformed string; a tap posts that string through setColor, and the backgroundColorLive
        // observer then repaints the root.
        val colorAdapter = BaseAdapter<String>(R.layout.list_color_selector_item).apply {
            setBindListener{ list, itemView, pos ->
                itemView.findViewById<View>(R.id.color_view).background =
                    RoundRectGlowDrawable(
                        Color.parseColor(
                            list[pos]
                        ),10f
                    )
                itemView.findViewById<FrameLayout>(R.id.color_item).setOnClickListener {
                    setColor(list[pos])
                }
            }
        }
        findViewById<RecyclerView>(R.id.color_selector_recyclerview).apply {
            layoutManager = LinearLayoutManager(this@WriteBoardActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = colorAdapter
        }
        colorAdapter.replaceData(ColorUtils.getDefaultColors())
    }

    /**
     * Scans only the decor view's direct children for one whose resource entry name is
     * "navigationBarBackground".
     */
    private fun hasNavigationBar(): Boolean{
        val rootView = (window.decorView as ViewGroup)
        val count = rootView.childCount
        repeat(count){
            // Views without an id are skipped before the lookup, since getResourceEntryName throws
            // for an id with no resource.
            if(rootView.getChildAt(it).id != View.NO_ID
                && "navigationBarBackground" == resources.getResourceEntryName(rootView.getChildAt(it).id)){
                logMessage("存在底部导航栏")
                return true
            }
        }
        logMessage("不存在底部导航栏")
        return false
    }

    private fun bindClickListeners() {
        findViewById<FrameLayout>(R.id.done_bt).setOnClickListener {
            onDoneClicked(it)
        }
        findViewById<FrameLayout>(R.id.list).setOnClickListener {
            onListClicked(it)
        }
        findViewById<FrameLayout>(R.id.btn_color).setOnClickListener {
            toggleColorSelector(it)
        }
        findViewById<FrameLayout>(R.id.btn_indent).setOnClickListener {
            onIndentClicked(it)
        }
        findViewById<ImageView>(R.id.write_complete).setOnClickListener {
            onWriteCompleteClicked(it)
        }
        findViewById<ImageView>(R.id.write_back).setOnClickListener {
            onWriteBackClicked(it)
        }
        findViewById<View>(R.id.wake_up).setOnClickListener {
            onWakeUpClicked(it)
        }
        // Every change to the title field, including the setText done by setFirstTitle, is copied
        // into the view model through setCurrentTitle, which does not post back, so no update loop
        // forms.
        findViewById<EditText>(R.id.first_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                viewModel.setCurrentTitle(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Focuses the editor, asks the input method to show the keyboard for it, and puts the caret
     * after the last character.
     */
    private fun onWakeUpClicked(view: View) {
        findViewById<RichEditText>(R.id.et_write).apply {
            requestFocus()
            context.getSystemService(INPUT_METHOD_SERVICE).let { imm ->
                (imm as InputMethodManager).showSoftInput(this, 0)
            }
            setSelection(editableText.length)
        }
    }

    /**
     * Like the complete button, this only starts a save; the screen closes later, when
     * saveResultLive fires and onSaveResult calls onBackPressed.
     */
    private fun onWriteBackClicked(view: View) {
        saveContent()
    }

    private fun onWriteCompleteClicked(view: View) {
        saveContent()
    }

    private fun onIndentClicked(view: View) {
        findViewById<RichEditText>(R.id.et_write).indent()
    }

    private fun onListClicked(view: View){
        toggleList()
    }

    private fun onDoneClicked(view: View){
        markDone()
    }

    /**
     * Both directions animate to absolute translationY values set by the height of linearLayout2:
     * with a height of 120 px, showing moves to -120 and hiding to +120, each over 500 ms while
     * alpha fades to 1 or 0.
     */
    private fun toggleColorSelector(view: View) {
        val colorSelectorsRv = findViewById<RecyclerView>(R.id.color_selector_recyclerview)
        if (colorSelectorsRv.visibility == View.VISIBLE) {
            colorSelectorsRv.animate().alpha(0f)
                .translationY(findViewById<LinearLayout>(R.id.linearLayout2).height.toFloat()).duration =
                500
            val listener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    colorSelectorsRv.visibility = View.GONE
                }
            }
            // The view's animator keeps its listener across animations, so each branch installs
            // its own; otherwise a show started after a hide would still run the hide listener and
            // end GONE.
            colorSelectorsRv.animate().setListener(listener)
        } else {
            // The strip must be made visible with alpha 0 before the fade-in starts, since a GONE
            // view is not drawn.
            findViewById<RecyclerView>(R.id.color_selector_recyclerview).visibility = View.VISIBLE
            colorSelectorsRv.apply {
                alpha = 0f
            }
            colorSelectorsRv.animate().alpha(1f).translationY(findViewById<LinearLayout>(R.id.linearLayout2).height.toFloat() * -1f).duration = 500
            val listener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    colorSelectorsRv.visibility = View.VISIBLE
                }
            }
            colorSelectorsRv.animate().setListener(listener)
        }
    }

    /**
     * adjustForKeyboard runs on every global layout pass of the root, so the placeholder follows
     * the keyboard as it opens and closes.
     */
    private fun listenKeyboardLayout(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener { adjustForKeyboard(view, this) }
    }

    override fun loadData() {
        super.loadData()
        logMessage("dataId=$dataId elementId=$elementId appWidgetId=$appWidgetId")
        // A null id, from a source key that failed to parse, leaves the view model's value
        // untouched, but a fallback 0 is still passed on.
        dataId?.let {
            viewModel.setValue(it)
        }
        // Binding needs both ids non-zero; appWidgetId is also copied to the view model on its own
        // whenever it is a widget's id.
        if(elementId != 0L && appWidgetId != 0){
            viewModel.bindElement(appWidgetId,elementId)
        }
        if(appWidgetId > 0){
            viewModel.appWidgetId = appWidgetId
        }
    }

    override fun initView() {
        super.initView()

        // Only board type "35" enables the title field here; other types keep the enabled state
        // the layout gives them.
        if (boardType == "35") {
            findViewById<EditText>(R.id.first_title).apply {
                isEnabled = true
            }
        }
        findViewById<ConstraintLayout>(R.id.write_broad_root).let{
            //监听
            listenKeyboardLayout(it)
        }
        initColorSelector()
        bindClickListeners()
    }

    override fun initData() {
        super.initData()
        setWindowStyle(1)
    }

    /**
     * Each LiveData feeds one view setter; a null colour-button value is ignored rather than
     * changing visibility.
     */
    override fun observeViewModel() {
        viewModel.apply {
            titleLive.observe(this@WriteBoardActivity){
                setFirstTitle(it)
            }
            secondTitleLive.observe(this@WriteBoardActivity){
                this@WriteBoardActivity.setSecondTitle(it)
            }
            contentLive.observe(this@WriteBoardActivity){
                this@WriteBoardActivity.setContent(it)
            }
            backgroundColorLive.observe(this@WriteBoardActivity){
                setBackgroundColor2(it)
            }
            textSizeLive.observe(this@WriteBoardActivity){
                setTextSize(it)
            }
            textColorLive.observe(this@WriteBoardActivity){
                setTextColor2(it)
            }
            saveResultLive.observe(this@WriteBoardActivity){
                onSaveResult(it)
            }
            colorButtonVisibleLive.observe(this@WriteBoardActivity){ visibility ->
                visibility?.let { visible ->
                    findViewById<FrameLayout>(R.id.btn_color).setVisible(visible)
                }
            }
        }
    }

    private fun setFirstTitle(title: String) = findViewById<EditText>(R.id.first_title).setText(title)

    private fun setSecondTitle(title: String) = findViewById<TextView>(R.id.second_title).setText(title)

    private fun setContent(text: String) = findViewById<RichEditText>(R.id.et_write).setHtml(text, null)

    private fun setBackgroundColor2(color: String){
        // "#1A000000" counts as no colour chosen and is shown as defaultColor, so posting it
        // paints the root #795547, while any other string is parsed as given.
        val targetColor = if(color == "#1A000000") defaultColor else color
        findViewById<ConstraintLayout>(R.id.write_broad_root).setBackgroundColor(Color.parseColor(targetColor))
    }

    /**
     * The view model's size is read as dp, so the text scales with screen density.
     */
    private fun setTextSize(dp: Float){
        findViewById<RichEditText>(R.id.et_write).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp)
    }

    private fun setTextColor2(color: String){
        findViewById<RichEditText>(R.id.et_write).setTextColor(Color.parseColor(color))
    }

    /**
     * Marks the screen as saved whatever the outcome, so the following onBackPressed finishes
     * instead of starting another save.
     */
    private fun onSaveResult(isSuccess: Boolean){
        saved = true
        if(isSuccess){
            "保存成功".showToast()
        }else{
            "保存失败".showToast()
        }
        onBackPressed()
    }

    /**
     * Picks the background to store: when the view model is ready or the editor holds non-blank
     * text, a chosen colour is kept and the marker becomes defaultColor, otherwise the marker is
     * stored. For example, empty text while not ready stores "#1A000000", text "hi" with no colour
     * stores "#795547", and "hi" with "#FF0000" stores "#FF0000".
     */
    fun saveContent(finish: Boolean = false){
        val editText = findViewById<RichEditText>(R.id.et_write)
        val content = editText.text.toString()
        val currentBg = viewModel.backgroundColorLive.value ?: "#1A000000"
        // The check uses the plain text, while the HTML form is what gets saved.
        val bgToSave = if (viewModel.isReady() || (content.isNotBlank() && content != "\n\n")) {
            currentBg.takeIf { it != "#1A000000" } ?: defaultColor
        } else {
            "#1A000000"
        }
        val html = editText.htmlText
        // finish is passed on as needFinish; onStop passes true, and the buttons and back press
        // use the default false.
        viewModel.save(html, bgToSave, finish)
    }

    override fun onBackPressed() {
        if(saved){
            // When launched with a widget id, the app's first task is removed from the recents
            // list before finishing.
            if(appWidgetId != -1){
                val tasks = getSystemService(ActivityManager::class.java).appTasks
                if (tasks.isNotEmpty()) {
                    tasks[0].setExcludeFromRecents(true)
                }
            }
            super.onBackPressed()
        }else{
            saveContent()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Hides the placeholder on return, so it takes no space until adjustForKeyboard sees a
        // keyboard again.
        findViewById<View>(R.id.occupied_view).visibility = View.GONE
    }

    override fun onStop() {
        // Saves with the finish flag before stopping, which also covers leaving without
        // onBackPressed, such as going to the home screen.
        saveContent(true)
        super.onStop()
    }

    companion object {

        /**
         * 输入法弹出时调整占位视图的高度
         * @param mainView 主视图
         * @param activity 界面
         */
        private fun adjustForKeyboard(mainView: View, activity: WriteBoardActivity) {
            // Keyboard height is the root view height minus the bottom of the visible frame: a
            // 2400 px root with r.bottom 1500 gives 900, above the 600 threshold, so the
            // placeholder turns INVISIBLE, still taking space, and the first time it gets 900
            // minus the navigation bar, e.g. 900 - 126 = 774.
            val r = Rect()
            mainView.getWindowVisibleDisplayFrame(r)

            val screenHeight = mainView.rootView.height
            // r.bottom 是当前可见区域的底部坐标。
            val keypadHeight = screenHeight - r.bottom

            if (keypadHeight > screenHeight * 0.25) { // 如果键盘高度超过屏幕高度的25%，这里的数值可以根据需要调整
                activity.findViewById<View>(R.id.occupied_view).visibility = View.INVISIBLE
                if(activity.needsLayoutAdjust){
                    activity.findViewById<View>(R.id.occupied_view).apply {
                        // 确保使用正确的LayoutParams类型
                        val layoutParams = getLayoutParams() as ConstraintLayout.LayoutParams

                        // 现在安全地修改高度
                        layoutParams.height = keypadHeight - activity.navigationBarHeight()

                        // 重新设置修改后的LayoutParams回视图
                        setLayoutParams(layoutParams)
                    }
                    activity.needsLayoutAdjust = false
                }
            } else {
                // Below the threshold the placeholder is GONE and takes no space; its set height
                // is kept for the next time it shows.
                activity.findViewById<View>(R.id.occupied_view).visibility = View.GONE
            }
        }

    }

}
