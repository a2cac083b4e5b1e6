/*
 * Bottom-anchored dialog that lists the given Num items in a RecyclerView and reports the one the
 * user taps. Each row shows the NumBuilder text for its item and a label chosen by numType.
 * Tapping a row parses that shown text as a float, passes it with the item id to onSelect, then
 * dismisses the dialog.
 */
package com.fenverix.desktopnote.progressbar

import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.libui.setVisible
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.builder.element.NumBuilder
import com.fenverix.libmodel.template.model.Num

/**
 * @description 选择关联数字的弹窗
 */
class SelectTextNumDialog(
    private val dataList: List<Num>,
    private val onSelect: (Long, Float) -> Unit
) : BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_select_text_num
    }

    override fun initView() {
        super.initView()

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        val adapter = BaseAdapter<Num>(R.layout.item_click_widget)

        adapter.setOnBindListener { data, rootView, position ->
            val num = data[position]

            val tvIcon = rootView.findViewById<TextView>(R.id.tv_widgetIcon)
            val tvName = rootView.findViewById<TextView>(R.id.tv_widgetName)

            val numBuilder = NumBuilder()
            tvIcon.text = numBuilder.getTextContent(num)

            // Types 1 to 4 and 6 get fixed labels; 5 and any other value show the unknown label.
            tvName.text = when (num.numType) {
                1 -> "负计数"
                2 -> "正计数"
                3 -> "正数日"
                4 -> "倒数日"
                6 -> "自定义数字"
                else -> "未知"
            }

            rootView.setOnClickListener {
                // The progress is read back from the text on screen, so it must parse as a float;
                // otherwise toFloat throws NumberFormatException and neither onSelect nor dismiss
                // runs.
                val progress = tvIcon.text.toString().toFloat()
                onSelect.invoke(num.id, progress)
                dismiss()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_dataList).layoutManager =
            CenterLayoutManager(context, 3)

        requireView().findViewById<RecyclerView>(R.id.rv_dataList).adapter = adapter
        adapter.replaceAll(dataList)

        // The tip is visible only when there is nothing to pick, and hidden otherwise.
        requireView().findViewById<TextView>(R.id.tv_tips).setVisible(dataList.isEmpty())
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
