/*
 * Screen for choosing which parameters to export. A horizontal row of filter buttons passes a
 * numeric type code to the view model. A vertical list shows the parameters the view model
 * publishes through showParamList. Tapping an item toggles its selection, and a button adds an
 * extra parameter. The list stays empty until onObserve attaches the observer and calls
 * loadExtraParam. Every list emission replaces the adapter's whole contents.
 */
package com.fenverix.desktopnote.edit.view

import android.graphics.Color
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.libui.setVisible
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.edit.viewmodel.ExportViewModel
import com.fenverix.desktopnote.edit.viewmodel.SingleParam
import com.fenverix.desktopnote.template.TemplateManager

class ExportActivity:BaseActivity() {
    /**
     * Resolved lazily, on first use from initView's handlers or onObserve.
     */
    private val viewModel by lazy { getViewModel(ExportViewModel::class.java) as ExportViewModel }
    /**
     * Single adapter instance, refilled by the showParamList observer.
     */
    private val adapter = BaseAdapter<SingleParam>(R.layout.item_param_export)

    override fun getLayoutId() = R.layout.activity_export

    override fun initView() {
        super.initView()
        findViewById<ConstraintLayout>(R.id.con_export_bg)
            .setBackgroundColor(Color.parseColor(TemplateManager.desktopBgColor))
        val adapterSelect = BaseAdapter<Pair<String, Int>>(R.layout.item_btn_select)
        // Each button sends only its code, not its label, to selectType.
        adapterSelect.setOnBindListener { list, itemView, index ->
            val data = list[index]
            itemView.findViewById<TextView>(R.id.btn_select).text = data.first
            itemView.setOnClickListener {
                viewModel.selectType(data.second)
            }
        }
        findViewById<RecyclerView>(R.id.rv_extra_param_type).adapter = adapterSelect
        findViewById<RecyclerView>(R.id.rv_extra_param_type).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // Filter buttons: label to parameter type code
        adapterSelect.replaceAll(
            listOf(
                "类型" to 405,
                "字体" to 407,
                "文本类" to 401,
                "图片" to 402,
                "时间" to 403,
                "颜色" to 404,
                "数值" to 406,
                "点击事件" to 408
                )
        )

        adapter.setOnBindListener { list, itemView, index ->
            val param = list[index]
            itemView.findViewById<ImageView>(R.id.iv_param).setImageBitmap(param.bitmap)
            itemView.findViewById<TextView>(R.id.tv_desc).text = param.desc
            val cb = itemView.findViewById<CheckBox>(R.id.cb_param)
            // Check state and visibility are rebound from the item's own data on every bind.
            cb.isChecked = param.selected
            cb.setVisible(!param.isAdded)
            itemView.setOnClickListener {
                // Already-added items ignore taps. Otherwise the checkbox is flipped locally and
                // the row index with its new state goes to the view model.
                if (!param.isAdded) {
                    val checked = !cb.isChecked
                    cb.isChecked = checked
                    viewModel.selectParamItem(
                        index, checked
                    )
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv_extra_param).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_extra_param).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        findViewById<Button>(R.id.btn_add_param).setOnClickListener {
            val paramList = viewModel.showParamList.value
            // A name is asked for only when the list is null or empty, or its first item has an
            // empty name. For example, if the first item is named "size", addExtraParam("size")
            // runs with no dialog.
            if (paramList.isNullOrEmpty() || paramList[0].name.isEmpty()) {
                InputTextDialog(
                    "参数名称",
                    confirm = { viewModel.addExtraParam(it) }
                ).show(supportFragmentManager, "btn_add_param")
            } else {
                viewModel.addExtraParam(paramList[0].name)
            }
        }

        findViewById<Button>(R.id.btn_done).setOnClickListener {
            // Called before leaving the screen, so the view model finishes while the activity
            // still exists.
            viewModel.done()
            onBackPressed()
        }
    }

    override fun onObserve() {
        super.onObserve()
        viewModel.showParamList.observe(this@ExportActivity) {
            adapter.replaceAll(it)
        }
        // Loading starts after the observer is attached, and each list it publishes replaces the
        // adapter contents.
        viewModel.loadExtraParam()
    }
}
