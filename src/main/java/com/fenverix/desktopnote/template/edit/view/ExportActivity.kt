/*
 * Shows a screen for choosing extra parameters to export. It has a horizontal list of parameter
 * types from the view model, and a vertical list of SingleParam rows fed by itemsLiveData.
 * initViews wires both lists and the two buttons. initData then subscribes to itemsLiveData before
 * calling loadExtraParam, so the first load reaches the adapter. A row tap toggles its checkbox
 * and sends the row index and new state to selectParamItem, and the done button calls submitParams
 * and then leaves the screen.
 */
package com.fenverix.desktopnote.template.edit.view

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.SingleParam
import store.TemplateStore
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.edit.viewmodel.ExportViewModel
import com.example.libui.setVisible

class ExportActivity : BaseActivity() {
    private val viewModel by lazy { getViewModel(ExportViewModel::class.java) }
    /**
     * Kept as a field because onParamsChanged replaces its data every time itemsLiveData emits.
     */
    private val paramAdapter = BaseAdapter<SingleParam>(R.layout.item_param_export)

    override fun getLayoutId() = R.layout.activity_export

    override fun initViews() {
        super.initViews()

        // Color.parseColor throws IllegalArgumentException if TemplateStore.themeColor is not a
        // parseable colour string.
        findViewById<ConstraintLayout>(R.id.con_export_bg).setBackgroundColor(Color.parseColor(TemplateStore.themeColor))

        val adapter = BaseAdapter<Pair<String, Int>>(R.layout.item_btn_select)
        adapter.setBindListener { list, itemView, i ->
            val item = list[i]
            itemView.findViewById<TextView>(R.id.btn_select).text = item.first
            // item.first is only the label; item.second is the Int passed to switchType.
            itemView.setOnClickListener { viewModel.switchType(item.second) }
        }
        findViewById<RecyclerView>(R.id.rv_extra_param_type).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@ExportActivity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        }
        adapter.replaceData(viewModel.paramTypes)

        paramAdapter.setBindListener { list, itemView, i ->
            val param = list[i]
            itemView.findViewById<ImageView>(R.id.iv_param).setImageBitmap(param.bitmap)
            itemView.findViewById<TextView>(R.id.tv_desc).text = param.desc
            // Rows that are already added hide their checkbox, and the click handler below ignores
            // them.
            val cb = itemView.findViewById<CheckBox>(R.id.cb_param).apply { isChecked = param.isSelected; setVisible(!param.isAdded) }
            // The checkbox is flipped first and that new value is both shown and sent, so the view
            // model gets the state the user now sees; i is the position at bind time.
            itemView.setOnClickListener { if (!param.isAdded) viewModel.selectParamItem(i, cb.isChecked.not().also { cb.isChecked = it }) }
        }
        findViewById<RecyclerView>(R.id.rv_extra_param).apply {
            this.adapter = paramAdapter
            layoutManager = LinearLayoutManager(this@ExportActivity).apply { orientation = LinearLayoutManager.VERTICAL }
        }

        findViewById<Button>(R.id.btn_add_param).setOnClickListener { onAddParamClick(it) }
        findViewById<Button>(R.id.btn_done).setOnClickListener { onDoneClick(it) }
    }

    override fun initData() {
        super.initData()

        // A null emission becomes an empty list, which clears the rows.
        viewModel.itemsLiveData.observe(this) { onParamsChanged(it ?: emptyList()) }

        viewModel.loadExtraParam()
    }

    private fun onAddParamClick(it: View) {
        // Uses the first item's name only when the list is non-empty and that name is non-empty.
        // For example, typing "size" with a first name of "A" passes "sizeA" to addParamGroup.
        val previousName = viewModel.itemsLiveData.value?.let { if (it.isNotEmpty() && it[0].name.isNotEmpty()) it[0].name else "" } ?: ""
        InputTextDialog("参数名称", onConfirm = { viewModel.addParamGroup(it + previousName) }).show(supportFragmentManager, "btn_add_param")
    }

    /**
     * submitParams is called before onBackPressed, so the submission is issued while the activity
     * is still active.
     */
    private fun onDoneClick(it: View) { viewModel.submitParams(); onBackPressed() }

    private fun onParamsChanged(list: List<SingleParam>) { paramAdapter.replaceData(list) }
}
