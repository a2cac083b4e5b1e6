/*
 * A bottom-anchored dialog that lets the user pick what a click should do and reports the choice
 * as a single ActionClick. It fills three lists: fixed quick actions, installed apps loaded off
 * the main thread, and the supplied widget items. Each list's click handler builds an ActionClick
 * with its own type code, passes it to the registered listener, clears the listener and dismisses.
 * The cancel button also reports a result, with type 0. setOnSelectListener must be called before
 * the user taps, or the choice is silently dropped.
 */
package com.fenverix.desktopnote.edit.view

import android.content.Intent
import android.provider.MediaStore
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.libui.gone
import com.example.libui.setVisible
import com.example.libui.show
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.util.AppInfo
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.SystemInfoHelper
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.DeepLinkUtil
import com.fenverix.libmodel.model.ActionClick
import com.fenverix.libmodel.model.WidgetItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Null widgetItems hides the whole widget section. An empty list keeps the section and shows the
 * empty-tips text instead.
 */
class ClickSelectFragment(private val widgetItems: List<WidgetItem>? = null) : BaseDialogFragment() {

    /**
     * Every path that invokes this sets it to null straight away, so later taps before the
     * dismissal completes deliver nothing more.
     */
    private var onSelect: ((actionClick: ActionClick) -> Unit)? = null

    fun setOnSelectListener(listener: ((actionClick: ActionClick) -> Unit)) {
        onSelect = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_click_action
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.btn_cancel_click)
            .setOnClickListener {
                // Cancel still produces a result, type 0, so the caller hears back even when
                // nothing was chosen.
                onSelect?.invoke(ActionClick(0, "点击事件"))
                onSelect = null
                dismiss()
            }

        initFastRv()
        initAppsRv()
        // 小部件
        widgetItems?.let { initTextDataRv(it) } ?: kotlin.run {
            requireView().findViewById<TextView>(R.id.tv_text_date).gone()
            requireView().findViewById<FrameLayout>(R.id.fl_text_date).gone()
        }
    }

    /**
     * Assigned in initAppsRv, which initView runs before the loading coroutine or any bind can
     * read it.
     */
    private lateinit var adapter: BaseAdapter<AppInfo>

    //<editor-fold desc="应用列表">
    private fun initAppsRv() {
        adapter = BaseAdapter<AppInfo>(R.layout.item_apps_list)
            .apply {
                setOnBindListener { list, view, position ->
                    val appInfo: AppInfo = list[position]
                    val icon = view.findViewById<ImageView>(R.id.appIcon)
                    val name = view.findViewById<TextView>(R.id.appName)
                    icon.setImageDrawable(appInfo.icon)
                    name.text = appInfo.name
                    view.setOnClickListener {
                        // Type 2 is the only case that fills packageName; the name comes from the
                        // same AppInfo.
                        onSelect?.invoke(
                            ActionClick(2, appInfo.name, packageName = appInfo.packageName)
                        )
                        onSelect = null
                        dismiss()
                    }
                }
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            CenterLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // A private scope is used instead of a lifecycle scope, so it is not cancelled when the
        // dialog closes; the view is read as nullable in case the app list arrives after the view
        // is destroyed.
        val job = Job()
        val coroutineScope = CoroutineScope(job + Dispatchers.Main)
        // Runs on Main: show the spinner, fetch the app list on IO, replace the adapter contents
        // back on Main, then hide the spinner.
        coroutineScope.launch {
            view?.findViewById<ProgressBar>(R.id.progress_bar)?.show()
            adapter.replaceAll(withContext(Dispatchers.IO) {
                SystemInfoHelper.getAppsInfo()
            })
            view?.findViewById<ProgressBar>(R.id.progress_bar)?.gone()
            // Cancelling only after the list is in place tears down this one-shot scope once its
            // single task has finished.
            job.cancel()
            coroutineScope.cancel()
        }
    }
    //</editor-fold>

    //<editor-fold desc="文本和日期">
    private fun initTextDataRv(widgetItems: List<WidgetItem>) {
        // The tip is visible only when the list is empty, and the adapter then gets zero rows.
        requireView().findViewById<TextView>(R.id.tv_empty_tips)
            .setVisible(widgetItems.isEmpty())
        val adapter = BaseAdapter<WidgetItem>(R.layout.item_click_widget)
            .apply {
                setOnBindListener { list, view, position ->
                    val widgetItem = list[position]
                    val widgetIcon = view.findViewById<TextView>(R.id.tv_widgetIcon)
                    val widgetName = view.findViewById<TextView>(R.id.tv_widgetName)

                    var icon = "未知"
                    var name = "未知"
                    var type: Int = 1
                    // Maps the widget's textType to a label and an action type, e.g. textType 2
                    // shows its customText and yields type 1. textType 1 shows num and yields type
                    // 3. Any other value keeps the defaults and type 1.
                    when (widgetItem.text.textType) {
                        1 -> {
                            icon = widgetItem.text.num.toString()
                            name = "进入写字板"
                            type = 3
                        }
                        2 -> {
                            icon = widgetItem.text.customText
                            name = "触发计数更新"
                            type = 1
                        }
                        5 -> {
                            icon = widgetItem.text.num.toString()
                            name = "触发随机数更新"
                            type = 1
                        }
                    }
                    widgetIcon.text = icon
                    widgetName.text = name
                    view.setOnClickListener {
                        // appWidgetId tells the caller which widget the action targets; the type
                        // comes from the mapping above.
                        onSelect?.invoke(ActionClick(type, name, appWidgetId = widgetItem.widgetId))
                        onSelect = null
                        dismiss()
                    }
                }
            }
        requireView().findViewById<RecyclerView>(R.id.rv_dataList).layoutManager =
            LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        requireView().findViewById<RecyclerView>(R.id.rv_dataList).adapter = adapter
        adapter.replaceAll(widgetItems)
    }
    //</editor-fold>

    //<editor-fold desc="活动列表">
    private fun initFastRv() {
        val adapter = BaseAdapter<FastItem>(R.layout.item_apps_list)
            .apply {
                setOnBindListener { list, view, position ->
                    val fastItem: FastItem = list[position]
                    val icon = view.findViewById<ImageView>(R.id.appIcon)
                    val name = view.findViewById<TextView>(R.id.appName)
                    icon.background = ColorDrawable(
                        ColorUtil.setColorAlpha("#2196F3", 30),
                        100f
                    )
                    icon.setImageDrawable(
                        ColorDrawable(
                            ColorUtil.setColorAlpha("#2196F3", 80),
                            100f
                        )
                    )
                    // The drawn image is inset 20dp inside the background. Both use the same base
                    // colour, with alpha 30 behind and 80 in front.
                    val padding: Int = SizeUtil.dp2px(20f)
                    icon.setPadding(padding, padding, padding, padding)
                    name.text = fastItem.name
                    view.setOnClickListener {
                        // Without a fragment manager the input dialogs cannot be shown, so the tap
                        // is ignored.
                        val fragmentManager = fragmentManager ?: return@setOnClickListener
                        val name = fastItem.name
                        // Quick actions are type 6, with a deeplink built from the item's intent
                        // action. The dial and URL branches replace that deeplink once input is
                        // confirmed.
                        var action = ActionClick(6, name, deeplink = DeepLinkUtil.buildDeeplink(fastItem.deeplink))
                        // Branches on the display label, so these strings must match the labels in
                        // the list built below.
                        when (name) {
                            "拨打电话" -> {
                                // The selection happens only in confirmListener. If the input
                                // dialog is closed without confirming, this dialog stays open and
                                // the listener is kept. The typed number is prefixed with "tel:".
                                InputTextDialog(
                                    title = "输入电话号码",
                                    hint = "常见紧急求助电话：\n火警消防(119)  报警救助(110)\n医疗救护(120)  交通求助(122)",
                                    confirmListener = {
                                        action = action.copy(
                                            deeplink = DeepLinkUtil.buildDeeplink(fastItem.deeplink, "tel:$it")
                                        )
                                        onSelect(action)
                                    }
                                ).show(fragmentManager, name)
                            }
                            "打开网址" -> {
                                // The typed address is passed to buildDeeplink as entered, with no
                                // scheme added.
                                InputTextDialog(
                                    title = "输入网址",
                                    hint = "http//www.baidu.com",
                                    confirmListener = {
                                        action = action.copy(
                                            deeplink = DeepLinkUtil.buildDeeplink(fastItem.deeplink, it)
                                        )
                                        onSelect(action)
                                    }
                                ).show(fragmentManager, name)
                            }
                            else -> {
                                // Items that need no input are reported at once.
                                onSelect(action)
                            }
                        }
                    }
                }
            }
        requireView().findViewById<RecyclerView>(R.id.rv_fast_way).layoutManager =
            CenterLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_fast_way).adapter = adapter
        // Three fixed entries. The third argument is the intent action string that becomes the
        // deeplink's base.
        adapter.replaceAll(
            listOf(
                FastItem(R.mipmap.click, "打开相机", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA),
                FastItem(R.mipmap.click, "拨打电话", Intent.ACTION_DIAL),
                FastItem(R.mipmap.click, "打开网址", Intent.ACTION_VIEW)
            )
        )
    }
    //</editor-fold>

    private fun onSelect(clickAction: ActionClick) {
        // Shared by the quick-action paths and the input dialogs' confirm callbacks, so every
        // selection follows the same deliver, clear and dismiss order.
        onSelect?.invoke(clickAction)
        onSelect = null
        dismiss()
    }

    /**
     * Anchors the dialog to the bottom of the screen.
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
