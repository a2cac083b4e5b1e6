/*
 * Shows a bottom dialog that lets the user pick the click action for a note element, and hands the
 * choice back as an ActionClick through a single listener. initView builds three lists: fixed
 * shortcut items, installed apps (loaded off the main thread) and, when numList is given, numeric
 * elements. Every pick, and the cancel button, goes through the same steps: invoke the listener,
 * clear it so it fires at most once, then dismiss. setOnSelectListener must be called before the
 * user taps, since a null listener makes a tap only dismiss the dialog.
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
import com.fenverix.desktopnote.template.TemplateManager
import com.fenverix.desktopnote.widget.DeepLinkUtil
import com.fenverix.libmodel.template.model.ActionClick
import com.fenverix.libmodel.template.model.Num

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * numList decides whether the numeric section is shown at all: null hides it, while an empty list
 * shows it with the empty tip.
 */
class DeeplinkSelectFragment(
    private val numList: List<Num>? = null
) : BaseDialogFragment() {

    /**
     * Cleared after each invoke, so a second tap during dismissal cannot deliver a second
     * ActionClick.
     */
    private var onSelect: ((ActionClick) -> Unit)? = null

    override fun getLayoutId() = R.layout.dialog_click_action

    fun setOnSelectListener(listener: ((ActionClick) -> Unit)) {
        this.onSelect = listener
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.btn_cancel_click).setOnClickListener {
            // Cancel still reports a result, an ActionClick with the default label and an empty
            // deeplink, so the caller can reset the element's action.
            onSelect?.invoke(ActionClick("点击事件", ""))
            onSelect = null
            dismiss()
        }
        initFastRv()
        initAppsRv()
        numList?.let {
            initNumRv(it)
        } ?: kotlin.run {
            requireView().findViewById<TextView>(R.id.tv_text_date).gone()
            requireView().findViewById<FrameLayout>(R.id.fl_text_date).gone()
        }
    }

    /**
     * Assigned in initAppsRv before the coroutine that fills it is launched, so the later
     * replaceAll never meets an uninitialised field.
     */
    private lateinit var adapter: BaseAdapter<AppInfo>
    private fun initAppsRv() {
        adapter = BaseAdapter(R.layout.item_apps_list).apply {
            setOnBindListener { bindData, itemView, position ->
                val app = bindData[position]
                val appIcon = itemView.findViewById<ImageView>(R.id.appIcon)
                val appName = itemView.findViewById<TextView>(R.id.appName)
                appIcon.setImageDrawable(app.icon)
                appName.text = app.name
                itemView.setOnClickListener {
                    // The app's package name is passed to DeepLinkUtil.buildDeeplink, and the
                    // visible app name becomes the action label.
                    onSelect?.invoke(ActionClick(app.name, DeepLinkUtil.buildDeeplink(app.packageName)))
                    onSelect = null
                    dismiss()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            CenterLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The scope lives only for this one load: after the list is shown, both the job and the
        // scope are cancelled.
        val job = Job()
        val scope = CoroutineScope(job + Dispatchers.Main)
        scope.launch {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar)
            progressBar.show()
            // getAppsInfo runs on the IO dispatcher, and the result returns to the main dispatcher
            // before the adapter and progress bar are touched.
            val appsInfo = withContext(Dispatchers.IO) {
                SystemInfoHelper.getAppsInfo()
            }
            adapter.replaceAll(appsInfo)
            progressBar.gone()
            job.cancel()
            scope.cancel()
        }

    }

    private fun initNumRv(numList: List<Num>) {
        // An empty list still builds the adapter, so the row stays empty and only the tip is
        // visible.
        requireView().findViewById<TextView>(R.id.tv_empty_tips).setVisible(numList.isEmpty())
        val adapter = BaseAdapter<Num>(R.layout.item_click_widget).apply {
            setOnBindListener { bindData, itemView, position ->
                val data = bindData[position]
                val icon = itemView.findViewById<TextView>(R.id.tv_widgetIcon)
                val name = itemView.findViewById<TextView>(R.id.tv_widgetName)
                icon.text = data.value.toString()
                // numType picks the label: 1 and 2 share one label, 5 gets another, and any other
                // value falls back to the last one.
                val nameStr = when (data.numType) {
                    1, 2 -> "触发计数更新"
                    5 -> "触发随机数更新"
                    else -> "未知"
                }
                name.text = nameStr
                itemView.setOnClickListener {
                    onSelect?.invoke(
                        ActionClick(
                            nameStr,
                            DeepLinkUtil.buildDeeplink(
                                "num_update_service",
                                params = mapOf(
                                    "template_path" to (TemplateManager.getCurrentTemplate()?.path?:""),
                                    "element_id" to data.id.toString()
                                )
                            )
                        )
                    )
                    onSelect = null
                    dismiss()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_dataList).apply {
            // The numeric elements scroll in a single horizontal row, unlike the three-column
            // grids used for shortcuts and apps.
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_dataList).adapter = adapter
        adapter.replaceAll(numList)
    }

    private fun initFastRv() {
        val adapter = BaseAdapter<FastItem>(R.layout.item_apps_list).apply {
            setOnBindListener { bindData, itemView, position ->
                val data = bindData[position]
                val fastIcon = itemView.findViewById<ImageView>(R.id.appIcon)
                val fastName = itemView.findViewById<TextView>(R.id.appName)
                // Each shortcut icon is two layers of the same colour: the background at alpha 30
                // and the image at alpha 80. The 20dp padding shrinks the inner layer so the outer
                // ring stays visible.
                fastIcon.background = ColorDrawable(
                    ColorUtil.setColorAlpha("#2196F3", 30),
                    100f
                )
                fastIcon.setImageDrawable(
                    ColorDrawable(
                        ColorUtil.setColorAlpha("#2196F3", 80),
                        100f
                    )
                )
                val padding = SizeUtil.dp2px(20f)
                fastIcon.setPadding(padding, padding, padding, padding)
                fastName.text = data.name
                itemView.setOnClickListener {
                    // If the fragment is no longer attached to a manager, the tap is ignored,
                    // because the input dialogs below need one to be shown.
                    val fm = fragmentManager ?: return@setOnClickListener
                    // A var, because the dial and web branches replace it with a copy that carries
                    // the user's input once they confirm.
                    var actionClick =
                        ActionClick(
                            data.name,
                            DeepLinkUtil.buildDeeplink(data.deeplink)
                        )
                    // Shortcuts are matched by their label text, so these strings must stay
                    // identical to the ones given in the list at the end of initFastRv.
                    if (data.name == "拨打电话") {
                        InputTextDialog(
                            title = "输入电话号码",
                            desc = "常见紧急求助电话：\n" +
                                    "火警消防(119)  报警救助(110)\n" +
                                    "医疗急救(120)  交通求助(122)",
                            onConfirm = {
                                actionClick = actionClick.copy(
                                    deeplink = DeepLinkUtil.buildDeeplink(data.deeplink, "tel:" + it)
                                )
                                onSelect(actionClick)
                            }
                        ).show(fm, data.name)
                    } else if (data.name == "打开网址") {
                        // The typed text goes to buildDeeplink unchanged as the second argument,
                        // with no prefix added.
                        InputTextDialog(
                            title = "输入网址",
                            desc = "http//www.baidu.com",
                            onConfirm = {
                                actionClick = actionClick.copy(
                                    deeplink = DeepLinkUtil.buildDeeplink(
                                        data.deeplink,
                                        it
                                    )
                                )
                                onSelect(actionClick)
                            }
                        ).show(fm, data.name)
                    } else {
                        // Other shortcuts, such as the camera one, need no input and are delivered
                        // at once with their action string.
                        onSelect(actionClick)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_fast_way).layoutManager =
            CenterLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_fast_way).adapter = adapter
        // Three fixed shortcuts; their labels drive the branches in the click handler above.
        adapter.replaceAll(
            listOf(
                FastItem(R.mipmap.click, "打开相机", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA),
                FastItem(R.mipmap.click, "拨打电话", Intent.ACTION_DIAL),
                FastItem(R.mipmap.click, "打开网址", Intent.ACTION_VIEW)
            )
        )
    }

    /**
     * Calls to onSelect(...) resolve to this method, not to the nullable property of the same
     * name. It applies the same invoke, clear and dismiss steps as the inline handlers.
     */
    private fun onSelect(actionClick: ActionClick) {
        onSelect?.invoke(actionClick)
        onSelect = null
        dismiss()
    }

    /**
     * Anchors the dialog to the bottom of the screen.
     */
    override fun getGravity() = Gravity.BOTTOM
}
