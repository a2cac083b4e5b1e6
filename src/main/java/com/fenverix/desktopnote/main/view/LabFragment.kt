/*
 * Shows the user's templates as a list and handles creating, editing, copying, deleting and
 * placing them as home-screen widgets. Clicks call LabViewModel, which publishes results through
 * LiveData; initData observes that data to fill the adapter, open the help page, launch
 * EditActivity and show toasts. The template list is reloaded in onStart, whenever the fragment is
 * unhidden, and after a widget is placed successfully. Each row's badge and click behaviour depend
 * on whether the template is already applied.
 */
package com.fenverix.desktopnote.main.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clouddb.ReportHelper
import app.ext.ViewExt
import app.helper.ColorUtils
import app.helper.logInfo
import app.helper.showToast
import com.bumptech.glide.signature.ObjectKey
import app.ui.RoundRectGlowDrawable
import app.ui.SelectItem
import com.bumptech.glide.Glide
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.TextConfirmDialog
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.viewmodel.LabViewModel
import com.fenverix.desktopnote.template.edit.view.EditActivity
import com.fenverix.desktopnote.widget.apply.WidgetApplier
import datetime.DateUtils
import template.TemplateInfo

class LabFragment : BaseFragment() {

    private val layoutId = R.layout.fragment_lab

    /**
     * Fed by the templates observer, which replaces the whole data set on each emission.
     */
    private val templateAdapter = BaseAdapter<TemplateInfo>(R.layout.item_template_list)

    private val viewModel by lazy {
        getFragmentViewModel(LabViewModel::class.java)
    }

    /**
     * Built on first use with the host activity; if the fragment is detached by then, the !!
     * throws.
     */
    private val widgetApplier by lazy {
        WidgetApplier(activity!!)
    }

    private fun onCreateClicked(view: View) {
        viewModel.addTemplate()
    }

    private fun onHelpClicked(view: View) {
        viewModel.loadHelpUrl()
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val content_url = Uri.parse(url);
        intent.data = content_url
        startActivity(intent)
    }

    /**
     * Offers copy and delete for the template at path; the view model performs both and reports
     * through its LiveData.
     */
    private fun showTemplateActions(path: String) {
        val actions = listOf(
            SelectItem("复制") {
                viewModel.copyTemplate(path)

            },
            SelectItem("删除") {
                viewModel.deleteTemplate(path)
            }
        )
        val dialog: DialogFragment = BottomSelectDialog(actions)
        // Without a fragment manager the dialog is silently not shown.
        val fm = fragmentManager ?: return
        dialog.show(fm, "deleteTemplate")
    }

    override fun getLayoutRes(): Int {
        return layoutId
    }


    override fun initViews() {
        super.initViews()

        val colorStrong = resources.getColor(R.color.strong)
        // This faint variant backs both the cover placeholder and the "not in use" badge.
        val colorWeek = ColorUtils.withAlpha(colorStrong, 30)

        val tv = requireView().findViewById<TextView>(R.id.iv_create_template)
        tv.background = RoundRectGlowDrawable(Color.parseColor("#302196F3"), 16f)
        tv.setOnClickListener(this::onCreateClicked)


        val tv2 = requireView().findViewById<TextView>(R.id.tv_help)
        tv2.background = RoundRectGlowDrawable(getColor2(R.color.main2_20p), 16f)
        tv2.setOnClickListener(this::onHelpClicked)

        // Runs for every bound row, so listeners capture that row's template and its isApplying
        // value at bind time.
        templateAdapter.setBindListener { list, itemView, index ->

            val iv_cover = itemView.findViewById<ImageView>(R.id.iv_cover)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val tv_des = itemView.findViewById<TextView>(R.id.tv_des)
            val tv_is_use = itemView.findViewById<TextView>(R.id.tv_is_use)
            val iv_more = itemView.findViewById<View>(R.id.iv_more)

            val template = list[index]
            iv_cover.background = RoundRectGlowDrawable(colorWeek, 20f)
            // Keying the cache on updateTime makes Glide reload the cover after the template
            // changes instead of reusing the old image.
            Glide.with(this).load(template.cover).signature(ObjectKey(template.updateTime))
                .error(R.drawable.ic_cover_error).into(iv_cover)

            tv_name.text = template.name
            ViewExt.setTextWeight(tv_name, 550)
            tv_des.text = DateUtils.format2(template.updateTime, "yyyy.MM.dd HH:mm")

            // An applied template gets a solid badge and asks for confirmation before adding it
            // again; others are applied directly.
            val isUse = template.isApplying
            val color = colorStrong
            val colorTf = ColorUtils.withAlpha(color, 180)
            if (isUse) {
                tv_is_use.text = "使用中"
                tv_is_use.setTextColor(Color.WHITE)
                tv_is_use.background = RoundRectGlowDrawable(ColorUtils.withAlpha(color, 200), 10f)
            } else {
                tv_is_use.text = "去使用"
                tv_is_use.setTextColor(colorTf)
                tv_is_use.background = RoundRectGlowDrawable(colorWeek, 10f)
            }
            tv_is_use.setOnClickListener {
                if (isUse) {
                    TextConfirmDialog(
                        "继续添加",
                        "桌面已经存在该组件，确认继续添加。",
                        {
                            applyWidget(template.path, template.widgetClass)
                        }
                    ).show(childFragmentManager, "isApplying")
                } else { //没有应用过
                    applyWidget(template.path, template.widgetClass)
                }

            }
            // Publishes the path; the addTemplateResult observer in initData turns it into an
            // EditActivity launch.
            itemView.setOnClickListener {
                viewModel.addTemplateResult.value = template.path
            }
            iv_more.setOnClickListener {
                showTemplateActions(template.path)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_templateList)
            .adapter = this.templateAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_templateList).layoutManager =
            LinearLayoutManager(requireContext())
    }



    override fun initData() {
        super.initData()

        // A recreated fragment keeps its view model, whose last value must not open the page or
        // the editor again.
        var skipHelpUrl = viewModel.helpUrl.value != null
        viewModel.helpUrl.observe(this, Observer {
            if (skipHelpUrl) {
                skipHelpUrl = false
                return@Observer
            }
            openUrl(it)
        })

        // The adapter always mirrors the latest list from the view model.
        viewModel.templates.observe(this, Observer {
            templateAdapter.replaceData(it)
        })

        var skipAddTemplateResult = viewModel.addTemplateResult.value != null
        viewModel.addTemplateResult.observe(this, Observer {
            if (skipAddTemplateResult) {
                skipAddTemplateResult = false
                return@Observer
            }
            // EditActivity receives the template path under the key "template_key".
            launchActivityWithExtras(EditActivity::class.java, Bundle().apply {
                putString("template_key", it)
            })
        })

        viewModel.getMessageLiveData().observe(this, Observer {
            showToast(it)
        })
    }

    /**
     * Being shown again after hide reloads the list, because onStart does not run for hide/show
     * transitions.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            logInfo("onHiddenChanged", "LabFragment")
            viewModel.loadTemplate()
        }
    }


    override fun onStart() {
        super.onStart()
        logInfo("onStart", "LabFragment")
        viewModel.loadTemplate()
    }

    /**
     * Reloads the list only when the applier's callback reports success, so the "in use" badges
     * refresh.
     */
    private fun applyWidget(path: String, cls: Class<*>) {
        ReportHelper.reportWidgetApplied(122)

        widgetApplier.applyWidget(0, path, cls) {
            if (it) {
                viewModel.loadTemplate()
            }
        }


    }
}
