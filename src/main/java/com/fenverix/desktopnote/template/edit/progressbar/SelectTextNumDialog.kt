/*
 * Shows a bottom dialog listing the given NumWidget elements. Each row shows the number formatted
 * by NumberBuilder and a label picked by numType. Tapping a row sends the widget's elementId and
 * the shown number, parsed to Float, to onSelect, then dismisses the dialog. An empty list shows
 * the tips view.
 */
package com.fenverix.desktopnote.template.edit.progressbar

import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.card.model.NumWidget
import app.render.NumberBuilder
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import com.example.libui.setVisible

class SelectTextNumDialog(val dataList: List<NumWidget>, private val onSelect: (Long, Float) -> Unit) : BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_select_text_num
    }

    override fun initView() {
        super.initView()


        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        val adapter = BaseAdapter<NumWidget>(R.layout.item_click_widget).apply {
            setBindListener{ data, itemView, position ->
                val item = data[position]
                val tvWidgetIcon = itemView.findViewById<TextView>(R.id.tv_widgetIcon)
                val tvWidgetName = itemView.findViewById<TextView>(R.id.tv_widgetName)
                tvWidgetIcon.text = NumberBuilder().formatText(item)
                // Codes 1 to 4 and 6 have their own labels, and any other code, 5 included, gets
                // the fallback label.
                tvWidgetName.text = when (item.numType){
                    1 -> "负计数"
                    2 -> "正计数"
                    3 -> "正数日"
                    4 -> "倒数日"
                    6 -> "自定义数字"
                    else -> "未知"
                }

                itemView.setOnClickListener {
                    // The value comes from the row's displayed text, which uses the same
                    // formatting as ProgressViewModel.getProgressValue.
                    onSelect(item.elementId, tvWidgetIcon.text.toString().toFloat())
                    dismiss()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_dataList).apply{
            layoutManager = CenterLayoutManager(requireContext(), 3)
            this.adapter = adapter

        }
        // Filled only after the adapter is attached to the RecyclerView.
        adapter.replaceData(dataList)

        // The tips view shows only when there is nothing to pick.
        requireView().findViewById<TextView>(R.id.tv_tips).setVisible(dataList.isEmpty())

    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
