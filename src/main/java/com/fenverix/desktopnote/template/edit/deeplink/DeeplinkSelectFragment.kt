/*
 * Shows a dialog where the user picks a click action for a card element and returns it as an
 * ActionClick. initView builds up to three lists: fixed quick actions, installed apps loaded off
 * the main thread, and, when elements were passed in, the widgets that can take an action. Every
 * choice, and the cancel button, is routed through the single listener set by setOnActionListener.
 * That listener is cleared before the dialog is dismissed, so it fires at most once. A tap made
 * with no listener set still dismisses the dialog, but nothing is delivered.
 */
package com.fenverix.desktopnote.template.edit.deeplink

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.card.model.ActionClick
import app.card.model.ElementBase
import app.card.model.Image
import app.card.model.NumWidget
import app.card.model.TextElement

import app.helper.AppInfo
import app.helper.ColorUtils
import app.helper.DisplayHelper
import app.helper.SystemInfoHelper

import app.ui.RoundRectGlowDrawable

import store.TemplateStore

import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R

import deeplink.DeepLinkUtil
import deeplink.FastItem

import com.example.libui.hide
import com.example.libui.setVisible
import com.example.libui.show

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * items holds the elements an action can be bound to; null and empty are treated alike, and both
 * hide the widget section.
 */
class DeeplinkSelectFragment(private val items: List<ElementBase>? = null) : BaseDialogFragment() {

    //选择项变化事件
    private var listener: ((ActionClick) -> Unit)? = null
    /**
     * Assigned in initAppsRv, which initView calls, so it must not be read before initView has
     * run.
     */
    private lateinit var adapter: BaseAdapter<AppInfo>

    override fun getLayoutId(): Int {
        return R.layout.dialog_click_action
    }

    /**
     * Needs the inflated view, since view!! throws without it. Quick actions are wired before the
     * app list, and the widget list is built only for a non-empty items list.
     */
    override fun initView() {
        view!!.findViewById<TextView>(R.id.btn_cancel_click).setOnClickListener {
            onCancelClick(it)
        }
        initFastActionRv()
        initAppsRv()
        if (!items.isNullOrEmpty()) {
            initWidgetsRv(items)
        } else {
            view!!.findViewById<TextView>(R.id.tv_text_date).hide()
            view!!.findViewById<FrameLayout>(R.id.fl_text_date).hide()
        }
    }

    /**
     * Tapping an app delivers the app's label with a deep link built from its package name.
     */
    private fun initAppsRv() {
        adapter = BaseAdapter(R.layout.item_apps_list)
        adapter.setBindListener { list, itemView, pos ->
            val iconIv: ImageView = itemView.findViewById(R.id.appIcon)
            val nameTv: TextView = itemView.findViewById(R.id.appName)
            val item = list[pos]
            iconIv.setImageDrawable(item.icon)
            nameTv.text = item.label
            itemView.setOnClickListener {
                deliverResult(ActionClick(item.label, DeepLinkUtil.buildDeepLink(item.packageName)))
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            CenterLayoutManager(requireContext(), 4)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        //获取本机的全部的apps信息
        val job = Job()
        // The scope lives only for this one load: it is cancelled after the list is shown, so
        // nothing else may be launched on it. It is not tied to the fragment's lifecycle, so the
        // view lookups inside allow for the view being gone by the time they run.
        val scope = CoroutineScope(job + Dispatchers.Main)
        //启动协程
        scope.launch {
            //显示进度条
            val progressBar : ProgressBar? = view?.findViewById(R.id.progress_bar)
            // The progress bar is shown on the main dispatcher before switching to IO, so it stays
            // visible while getAppsInfo runs.
            progressBar?.show()
            //执行耗时操作
            val appsList = withContext(Dispatchers.IO) {
                //耗时操作
                SystemInfoHelper.getAppsInfo()
            }
            //展示结果
            adapter.replaceData(appsList)
            //此处是主线程，可以更新UI了，隐藏进度条
            view?.findViewById<ProgressBar>(R.id.progress_bar)?.hide()
            //release
            job.cancel()
            // The list is already in the adapter at this point, so cancelling the job and the
            // scope only ends this one-off scope.
            scope.cancel()
        }
    }

    /**
     * Lists the passed elements horizontally. A tap delivers the row's action label together with
     * a service deep link for that element.
     */
    private fun initWidgetsRv(items: List<ElementBase>) {
        //显示可绑定交互的widget
        view!!.findViewById<TextView>(R.id.tv_empty_tips).setVisible(items.isEmpty())
        val adapter = BaseAdapter<ElementBase>(R.layout.item_click_widget)
        adapter.setBindListener { list, itemView, pos ->
            val iconTv = itemView.findViewById<TextView>(R.id.tv_widgetIcon)
            val nameTv = itemView.findViewById<TextView>(R.id.tv_widgetName)
            val item = list[pos]
            // Icon text per type: a NumWidget shows its value, an Image the name of its current
            // action, a TextElement its content, and any other type an empty string.
            iconTv.text = when (item) {
                is NumWidget -> {
                    item.value.toString()
                }

                is Image -> {
                    item.actionClick.name
                }

                is TextElement -> {
                    item.content
                }

                else -> ""
            }
            nameTv.text = when (item) {
                is NumWidget -> {
                    // numType 1 and 2 share one label and 5 has its own; any other number type
                    // falls back to the generic bind-number label.
                    when (item.numType) {
                        1, 2 -> {
                            "触发计数更新"
                        }
                        5 -> {
                            "触发随机数更新"
                        }
                        else -> "绑定数字"
                    }
                }

                is Image -> {
                    "绑定音频"
                }
                is TextElement -> {
                    // Only textType 17 gets the refresh label. Other text elements show the
                    // unknown label but still receive the widget update link below.
                    if (item.textType == 17) {
                        "刷新RSS"
                    } else {
                        "未知"
                    }
                }
                else -> {
                    "未知"
                }
            }

            itemView.setOnClickListener {
                // Both service links carry the element id and the current template's save path, so
                // the service can locate the element. The path is empty when no template is
                // current. Element types not matched here get an empty link.
                val deeplinkUrl: String = when (item) {
                    is NumWidget -> {
                        //跳转到数字更新服务的地址
                        DeepLinkUtil.buildDeepLink(
                            "num_update_service",
                            paramMap = mapOf(
                                "template_path" to (TemplateStore.currentTemplate()?.savePath
                                    ?: ""),
                                "element_id" to item.elementId.toString()
                            )
                        )
                    }

                    is Image -> {
                        //跳转到音频播放服务的地址
                        DeepLinkUtil.buildDeepLink(
                            "music_play_service",
                            paramMap = mapOf(
                                "element_id" to item.elementId.toString(),
                                "template_path" to (TemplateStore.currentTemplate()?.savePath
                                    ?: "")
                            )
                        )
                    }
                    is TextElement -> {
                        //跳转到Widget更新服务
                        DeepLinkUtil.buildDeepLink("widget_update_service")
                    }
                    else -> ""
                }
                // The delivered name is read from the label already bound to this row, so it
                // matches what the user saw.
                deliverResult(ActionClick(nameTv.text.toString(), deeplinkUrl))
            }
        }

        view!!.findViewById<RecyclerView>(R.id.rv_dataList).apply {
            layoutManager = LinearLayoutManager(this@DeeplinkSelectFragment.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }.adapter = adapter

        // The TextView tv_empty_tips above is shown only for an empty list. initView never passes
        // an empty one, so that tip stays hidden on this path.
        adapter.replaceData(items)
    }

    /**
     * Builds the fixed quick-action row. Every item's icon is drawn as two rounded glow drawables
     * in the same blue: alpha 30 as the background and alpha 80 as the image, with 16dp padding on
     * each side.
     */
    private fun initFastActionRv() {
        val fastWayItems = BaseAdapter<FastItem>(R.layout.item_fast_action)
        fastWayItems.setBindListener { data, itemView, pos ->
            val item = data[pos]
            val iconIv: ImageView = itemView.findViewById(R.id.appIcon)
            val nameTv: TextView = itemView.findViewById(R.id.appName)
            iconIv.background = RoundRectGlowDrawable(ColorUtils.colorWithAlpha("#2196F3", 30), 100f)
            iconIv.setImageDrawable(
                RoundRectGlowDrawable(
                    ColorUtils.colorWithAlpha("#2196F3", 80),
                    100f
                )
            )
            val padding = DisplayHelper.dpToPx(16f)
            iconIv.setPadding(padding, padding, padding, padding)
            (nameTv.layoutParams as LinearLayout.LayoutParams).apply {
                // Setting layoutParams again after changing the margin makes the label apply the
                // 5dp top margin.
                topMargin = DisplayHelper.dpToPx(5f)
            }.run { nameTv.layoutParams = this }
            nameTv.text = item.name
            itemView.setOnClickListener {
                //拨打电话、打开网址需要弹窗输入，其余直接使用固定链接
                val fm = fragmentManager ?: return@setOnClickListener
                // This starts as a link built from the item's deeplink alone. The dial and web
                // items replace it with a link that includes the user's input; every other item
                // delivers it unchanged.
                var actionClick = ActionClick(item.name,
                    DeepLinkUtil.buildDeepLink(item.deeplink))
                // Items are matched by their display name, so renaming a list entry below changes
                // which ones ask for input.
                when (item.name) {
                    "拨打电话" -> {
                        val message = "常见紧急求助电话：\n" +
                            "火警消防(119)  报警救助(110)\n" +
                            "医疗救护(120)  交通求助(122)"
                        // The entered number is prefixed with tel: and passed as the link's extra
                        // argument. The result is delivered only on confirm, so dismissing the
                        // input dialog leaves this dialog open with its listener still set.
                        InputTextDialog("输入电话号码", hintText = message, onConfirm = {
                            //将输入的电话号码拼接到链接中
                            actionClick = actionClick.copy(
                                deeplink = DeepLinkUtil.buildDeepLink(item.deeplink, "tel:$it")
                            )
                            deliverResult(actionClick)
                        }).show(fm, item.name)
                    }
                    "打开网址" -> {
                        // The typed URL goes into the link exactly as entered, with no check on
                        // its form.
                        InputTextDialog("输入网址", hintText = "http//www.baidu.com", onConfirm = { url ->
                            //将url拼接为完整的链接
                            actionClick = actionClick.copy(
                                deeplink = DeepLinkUtil.buildDeepLink(item.deeplink, url)
                            )
                            deliverResult(actionClick)
                        }).show(fm, item.name)
                    }
                    else -> {
                        deliverResult(actionClick)
                    }
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_fast_way).apply {
            layoutManager = LinearLayoutManager(this@DeeplinkSelectFragment.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }.adapter = fastWayItems
        // All quick items share this icon id. The binding above never reads it and draws glow
        // drawables instead.
        val iconId = R.mipmap.click
        val list = listOf(
            FastItem(
                iconId,
                "打开相机",
                "android.media.action.STILL_IMAGE_CAMERA"
            ),
            FastItem(
                iconId,
                "拨打电话",
                "android.intent.action.DIAL"
            ),
            FastItem(
                iconId,
                "打开网址",
                "android.intent.action.VIEW"
            ),
            FastItem(
                iconId,
                "打开手电筒",
                "flash_light_service"
            ),
            FastItem(
                iconId,
                "微信扫一扫",
                "com.tencent.mm&key_wechat_cut=0"
            ),
            FastItem(
                iconId,
                "支付宝扫一扫",
                "android.intent.action.VIEW&uri=alipayqr://platformapi/startapp?saId=10000007"
            )
        )
        // This list fixes the order of the quick-action row, and the name strings must match the
        // when branches above.
        fastWayItems.replaceData(list)
    }

    /**
     * Cancel delivers a placeholder name with an empty link, then clears the listener and
     * dismisses, just like deliverResult.
     */
    private fun onCancelClick(view: View?) {
        //取消选择,就是默认点击事件
        val demoString = "点击事件"
        val action = ActionClick(demoString, "")
        listener?.invoke(action)
        //clear
        listener = null
        dismiss()
    }

    /**
     * Clearing the listener before dismiss means a second tap that lands before the dialog closes
     * delivers nothing.
     */
    private fun deliverResult(action: ActionClick) {
        listener?.invoke(action)
        //clear
        listener = null
        dismiss()
    }

    /**
     * Replaces any earlier listener. It has to be set before the user taps; otherwise the choice
     * is dropped.
     */
    fun setOnActionListener(listener: (ActionClick) -> Unit) {
        this.listener = listener
    }

    /**
     * Anchors the dialog to the bottom of the screen.
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
