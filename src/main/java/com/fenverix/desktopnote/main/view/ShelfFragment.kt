/*
 * Shows the widget library as scrolling groups of previews and starts adding the chosen widget.
 * ShelfViewModel fills one LiveData list per group, and onObserve binds each list to its
 * RecyclerView. When a preview is picked, the view model emits an apply parameter, and the
 * fragment either opens an apply or config screen or applies the template directly. Results from
 * those screens return through onActivityResult into the same applyWidget path. A non-zero
 * appwidgetId means the fragment fills an existing widget slot and finishes the host activity,
 * while zero adds a new widget through LocalWidgetApplier.
 */
package com.fenverix.desktopnote.main.view

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.example.libui.setVisible
import com.fenverix.common.dialog.TextConfirmDialog
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.logD
import com.fenverix.common.util.toast
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.widget.AlbumApplyActivity
import com.fenverix.desktopnote.album.widget.WallPaperApplyActivity
import com.fenverix.desktopnote.debugtest.TimeOutTest
import com.fenverix.desktopnote.habit.HabitApplyActivity
import com.fenverix.desktopnote.main.viewmodel.ShelfViewModel
import com.fenverix.desktopnote.note.NoteApplyActivity
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.config.LocalWidgetApplier
import com.fenverix.desktopnote.widget.config.WidgetConfigActivity
import com.fenverix.desktopnote.widget.config.WidgetPreviewRecyclerView

/**
 * The default of 0 selects library mode, and any other value is the widget slot that this fragment
 * must fill.
 */
class ShelfFragment(appwidgetId: Int = 0) : BaseFragment() {
    // Kept in the arguments, so a fragment that the system recreates still has its slot.
    init { arguments = Bundle().apply { putInt("app_widget_id", appwidgetId) } }
    private val appwidgetId get() = requireArguments().getInt("app_widget_id")

    private val TAG = "ShelfFragment"
    private var localWidgetApplier: LocalWidgetApplier? = null
    private val viewModel: ShelfViewModel by lazy {
        getViewModel(ShelfViewModel::class.java)
    }

    /**
     * Evaluates to 14200, and every screen this fragment starts is launched with it.
     */
    private val requestCode = 1000 * 14 + 200

    override fun getLayoutId(): Int {
        return R.layout.fragment_shelf
    }

    override fun initView() {
        super.initView()
        TimeOutTest.print("ShelfFragment::initView")
        // The title depends on the mode, with one text for the library (id 0) and another when
        // picking for a slot.
        requireView().findViewById<TextView>(R.id.tv_easter_egg).text =
            if (appwidgetId == 0) "组件库" else "选择组件"
    }

    /**
     * Reloads only the lab group each time the fragment is shown again, so the other groups keep
     * their first load.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            viewModel.loadLabWidget()
        }
    }

    override fun onObserve() {
        super.onObserve()

        viewModel.labWidgetList.observe(this) {

            // The whole lab section, header included, is hidden while its list is empty.
            requireView().findViewById<LinearLayout>(R.id.ll_lab).setVisible(it.isNotEmpty())

            // The numeric arguments passed to setItemList differ from group to group, and their
            // meaning is defined in WidgetPreviewRecyclerView.
            requireView().findViewById<WidgetPreviewRecyclerView>(R.id.rv_lab).setItemList(it, 5f, 0f)

        }

        viewModel.calendarWidgetList.observe(this) {
            requireView().findViewById<WidgetPreviewRecyclerView>(R.id.rv_calendar_note).setItemList(it, 10f)

            TimeOutTest.print("ShelfFragment::calendarWidgetList ready",true)

        }

        viewModel.timeWidgetList.observe(this) {
            requireView().findViewById<WidgetPreviewRecyclerView>(R.id.rv_time).setItemList(it, 10f, topMargin = 48f)
        }

        viewModel.imageWidgetList.observe(this) {
            requireView().findViewById<WidgetPreviewRecyclerView>(R.id.rv_image).setItemList(it, 20f)
        }

        viewModel.textWidgetList.observe(this) {
            requireView().findViewById<WidgetPreviewRecyclerView>(R.id.rv_text).setItemList(
                it, 10f, topMargin = 45f
            )
        }

        // Slot mode skips the allowApply check, because a slot already exists and no desktop
        // request is needed.
        viewModel.applyParam.observe(this) { param ->

            if (appwidgetId != 0 || viewModel.allowApply()) {

                // These four types open their own apply screens and pass no template extras, so
                // their results reach onActivityResult without a path.
                when (param.specialType) {
                    105 -> {
                        val intent = Intent(context, NoteApplyActivity::class.java)
                        startActivityForResult(intent,requestCode)
                    }
                    118 -> {
                        val intent = Intent(context, HabitApplyActivity::class.java)
                        startActivityForResult(intent,requestCode)
                    }
                    112 -> {
                        val intent = Intent(context, AlbumApplyActivity::class.java)
                        startActivityForResult(intent,requestCode)
                    }
                    115 -> {
                        val intent = Intent(context, WallPaperApplyActivity::class.java)
                        startActivityForResult(intent,requestCode)
                    }
                    else -> {
                        // applyDirect skips configuration, and any other template goes to
                        // WidgetConfigActivity, which is expected to return the same three extras.
                        if (param.applyDirect) {
                            applyWidget(param.path, param.needDelete, param.sizeType)
                        } else {
                            val intent = Intent(activity, WidgetConfigActivity::class.java)
                            intent.putExtra("template_path", param.path)
                            intent.putExtra("key_need_delete", param.needDelete)
                            intent.putExtra("key_size_type", param.sizeType)
                            startActivityForResult(intent, requestCode)
                        }
                    }
                }
            } else {
                // When applying is refused, a template marked needDelete is removed here, because
                // it will never be used.
                showApplyFailDialog()
                if (param.needDelete) {
                    FileUtil.deleteFile(param.path)
                }
            }
        }
        if (context != null) {
            viewModel.loadWidgetList()
        }

    }

    private fun applyWidget(path: String, needDelete: Boolean, sizeType: Int) {
        // In library mode the applier's receiver is registered before the add request, and the
        // applier is kept in a field so that onDestroy can clear it.
        if (appwidgetId == 0) {
            val applier = LocalWidgetApplier(activity)
            applier.registerReceiver()
            applier.addWidgetToDesktop(path, needDelete, sizeType)
            localWidgetApplier = applier
        } else {
            // Binds the template to the slot id passed in, then reports success to the host.
            WidgetHelper.applyWidget(
                appwidgetId,
                path,
                needDelete
            )
            toast("小组件添加成功")
            // The widget host expects RESULT_OK together with EXTRA_APPWIDGET_ID before it keeps
            // the configured widget, and finish hands that result back.
            val resultIntent = Intent()
            resultIntent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                appwidgetId
            )
            activity?.setResult(Activity.RESULT_OK, resultIntent)
            activity?.finish()
        }
    }

    private fun showApplyFailDialog() {
        val dialog = TextConfirmDialog(
            "缺少权限",
            "您的设备不支持直接在App中添加小组件，请前往桌面手动添加。步骤：\n" +
                    "1. 长按桌面空白处\n" +
                    "2. 选择添加小组件/小部件/挂件/插件\n" +
                    "3. 找到此应用的[贴纸小组件]添加即可",
            {}
        )
        // The empty lambda means confirming only closes the dialog.
        dialog.show(childFragmentManager,"add_widget_tips")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val templatePath = data?.getStringExtra("template_path")
        val needDelete = data?.getBooleanExtra("key_need_delete",false)
        // If data is non-null, these getters return values (20044 is the size default), so
        // needDelete and sizeType are null only when no data came back.
        val sizeType = data?.getIntExtra("key_size_type",20044)
        logD("resultCode=${resultCode} onActivityResult templatePath=${templatePath}",TAG)
        // The widget is applied only for RESULT_OK with a template path. A cancel from the config
        // screen, which still carries key_need_delete true, falls to the else branch.
        if (resultCode == Activity.RESULT_OK && templatePath != null && needDelete != null && sizeType != null) {
            applyWidget(templatePath, needDelete, sizeType)
        } else if(needDelete == null || needDelete){
            //删除不成功的小组件模板
            logD("onActivityResult delete template",TAG)
            // Deletion also runs when data is null, because needDelete is then null. An explicit
            // needDelete of false keeps the template.
            FileUtil.deleteFile(templatePath?:"")
        }
    }

    /**
     * Clearing the applier on destroy releases the receiver registered in applyWidget.
     */
    override fun onDestroy() {
        super.onDestroy()
        localWidgetApplier?.clear()
        localWidgetApplier = null
    }


}
