/*
 * Shows a lab screen with a fixed row of three widget shortcuts and a list of the user's
 * templates, sending clicks to LabViewModel and reacting to its LiveData. initView sets up both
 * adapters' bind listeners, initDate fills the shortcut row, and onStart reloads templates each
 * time the fragment becomes visible. onObserve turns view-model values into navigation, toasts and
 * list refreshes. Template taps go through openEditPath rather than opening the editor directly,
 * so EditActivity is started only from the observer.
 */
package com.fenverix.desktopnote.lab.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.toast
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.ColorDrawable
import app.ui.SelectItem
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.calendar.CalendarConfigActivity
import com.fenverix.desktopnote.classtable.ClassTableConfigActivity
import com.fenverix.desktopnote.edit.view.EditActivity
import com.fenverix.desktopnote.lab.viewmodel.LabViewModel
import com.fenverix.desktopnote.oneword.OneWordConfigActivity
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.template.model.TemplateInfo
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.libmodel.bmob.report.ReportHelper

class LabFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_lab
    private val dwListAdapter = BaseAdapter<DwIcon>(R.layout.item_widget_icon)
    private val templateListAdapter = BaseAdapter<TemplateInfo>(R.layout.item_template_list)
    private val viewModel by lazy {
        getViewModel(LabViewModel::class.java)
    }

    /**
     * Reloading here rather than once in initDate lets the list pick up templates created, copied
     * or deleted while the user was on another screen.
     */
    override fun onStart() {
        super.onStart()
        viewModel.loadTemplate()
    }

    override fun initView() {
        super.initView()
        val strongColor = resources.getColor(R.color.strong)
        // Faded version of the accent colour, used below for the label of templates that no widget
        // uses.
        val disableColor = ColorUtil.setColorAlpha(strongColor, 118)
        requireView().findViewById<LinearLayout>(R.id.ll_help).setOnClickListener {
            viewModel.loadHelpUrl()
        }
        requireView().findViewById<ImageView>(R.id.iv_create_template).setOnClickListener {
            viewModel.addTemplate()
        }
        requireView().findViewById<TextView>(R.id.tv_create_template).setOnClickListener {
            viewModel.addTemplate()
        }
        // Clicks are dispatched by adapter position, so the order of the list built in initDate
        // must stay calendar, class table, then other widgets; reordering that list sends taps to
        // the wrong config screen.
        dwListAdapter.setOnBindListener { list, itemView, position ->
            val iv_icon = itemView.findViewById<ImageView>(R.id.iv_icon)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val bg_icon = itemView.findViewById<FrameLayout>(R.id.bg_icon)
            val dwIcon = list[position]
            iv_icon.setImageResource(dwIcon.iconId)
            // Color.parseColor throws on a malformed string, so every DwIcon colour must be a
            // valid hex literal such as "#25a9FF".
            iv_icon.setColorFilter(Color.parseColor(dwIcon.color))
            // The round backing behind each icon is the icon's own colour at alpha 20, a faint
            // tint of the same hue.
            bg_icon.background = ColorDrawable(
                ColorUtil.setColorAlpha(Color.parseColor(dwIcon.color), alpha = 20),
                500f
            )

            tv_name.text = dwIcon.name
            tv_name.setTextColor(Color.BLACK)
            itemView.setOnClickListener {
                when (position) {
                    0 -> {//日历
                        startActivity(CalendarConfigActivity::class.java)
                    }
                    1 -> {//课程表
                        startActivity(ClassTableConfigActivity::class.java)
                    }
                    2 -> {
                        startActivity(OneWordConfigActivity::class.java)
                    }
                }
            }

        }
        requireView().findViewById<RecyclerView>(R.id.rv_dwList).layoutManager =
            CenterLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.rv_dwList).adapter = dwListAdapter


        // Each row shows cover, name, last update time and whether any widget is bound to the
        // template.
        templateListAdapter.setOnBindListener { list, itemView, position ->
            val iv_cover = itemView.findViewById<ImageView>(R.id.iv_cover)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val tv_des = itemView.findViewById<TextView>(R.id.tv_des)
            val tv_is_use = itemView.findViewById<TextView>(R.id.tv_is_use)
            val iv_more = itemView.findViewById<ImageView>(R.id.iv_more)
            val item = list[position]

            iv_cover.background = ColorDrawable(
                ColorUtil.setColorAlpha(strongColor, 20),
                10f
            )
            // Disk caching is off, so a cover that changes is re-read instead of being served
            // stale; a failed load falls back to widget_example.
            Glide.with(this@LabFragment).load(item.cover)
                .error(R.drawable.widget_example)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_cover)



            tv_name.text = item.name
            tv_des.text = TimeUtil.getDataByMs(item.updateTime, "yyyy.MM.dd HH:mm")
            // Any bound widget count above zero marks the template as in use in the accent colour;
            // zero shows the faded not-in-use label.
            if (TemplateHelper.getTemplateBindWidgetCount(item.path) > 0) {
                tv_is_use.text = "使用中"
                tv_is_use.setTextColor(strongColor)
            } else {
                tv_is_use.text = "未使用"
                tv_is_use.setTextColor(disableColor)
            }

            // Only the LiveData is set here; the openEditPath observer in onObserve does the
            // actual navigation.
            itemView.setOnClickListener {
                viewModel.openEditPath.value = item.path
            }

            iv_more.setOnClickListener {
                showBottomSelectFragment(item.path)
            }

        }
        requireView().findViewById<RecyclerView>(R.id.rv_templateList).adapter = templateListAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_templateList).layoutManager =
            LinearLayoutManager(requireContext())
    }


    override fun initDate() {
        super.initDate()
        val list = listOf(
            DwIcon(
                R.drawable.ic_calender,
                "日历",
                color = "#25a9FF"
            ),

            DwIcon(
                R.drawable.ic_class_table,
                "课程表",
                color = "#25a9FF"
            ),
            DwIcon(
                R.drawable.ic_one_word,
                "其它组件",
                color = "#25a9FF"
            )
        )
        dwListAdapter.replaceAll(list)
    }

    override fun onObserve() {
        super.onObserve()
        // LiveData delivers its current value to a new observer at once. If a URL was already
        // stored, for example when the view is rebuilt, this flag swallows that first delivery so
        // the browser is not reopened; later values open it normally.
        var skipHelpUrl = viewModel.helpUrl.value != null
        viewModel.helpUrl.observe(this) {
            if (skipHelpUrl) {
                skipHelpUrl = false
                return@observe
            }
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(it)
            }.run { startActivity(this) }
        }
        viewModel.templateList.observe(this) {
            templateListAdapter.replaceAll(it)
        }

        var skipOpenEditPath = viewModel.openEditPath.value != null
        // A path from a tapped row opens EditActivity with key_is_new_template false, meaning an
        // existing template is edited.
        viewModel.openEditPath.observe(this) {
            if (skipOpenEditPath) {
                skipOpenEditPath = false
                return@observe
            }

            ReportHelper.reportEditPage(reportType = 1)
            val bundle = Bundle().apply {
                putString("template_key", it)
                putBoolean("key_is_new_template", false)
                putInt("edit_type", 1)
            }
            startActivity(EditActivity::class.java, bundle)
        }
        // Same skip logic as above, for the path of a freshly added template.
        var skipAddEditPath = viewModel.addEditPath.value != null
        viewModel.addEditPath.observe(this) {
            if (skipAddEditPath) {
                skipAddEditPath = false
                return@observe
            }
            ReportHelper.reportEditPage(reportType = 1)
            val bundle = Bundle().apply {
                putString("template_key", it)
                // True here is the only difference from the openEditPath branch, so the editor
                // treats the path as a new template.
                putBoolean("key_is_new_template", true)
                putInt("edit_type", 1)
            }
            startActivity(EditActivity::class.java, bundle)
        }

        // Messages from the view model, such as results of copy or delete, are shown as toasts.
        viewModel.tips.observe(this) {
            toast(it)
        }
    }


    /**
     * Offers copy and delete for one template in a bottom sheet; both actions only call the view
     * model, which is expected to refresh templateList itself.
     */
    fun showBottomSelectFragment(path: String) {
        val list = listOf(
            SelectItem(name = "复制") {
                viewModel.copyTemplate(path)
            },
            SelectItem(name = "删除") {
                viewModel.deleteTemplate(path)
            },
        )
        val bottomSelectDialog = BottomSelectDialog(list)
        // With no fragment manager, the fragment is not attached and the dialog is silently not
        // shown.
        val fragmentManager = this.fragmentManager ?: return
        bottomSelectDialog.show(fragmentManager, "deleteTemplate")
    }
}
