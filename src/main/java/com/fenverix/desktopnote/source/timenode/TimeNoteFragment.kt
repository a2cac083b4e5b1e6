/*
 * Shows the time nodes as a vertical timeline and sends add, rename, date and delete actions to
 * TimeNodeViewModel. Each emission of viewModel.nodes replaces the adapter data, shows or hides
 * the empty tips and shows the guide. Most edits rebind the list through that observer. A rename
 * is the exception: it also updates the TextView directly.
 */
package com.fenverix.desktopnote.source.timenode

import a2.CalendarDao
import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.guide.GuideView
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import java.util.Calendar
import datetime.DateUtils
import app.helper.ColorUtils
import app.ui.RoundRectGlowDrawable
import com.example.libui.setVisible

class TimeNoteFragment : BaseFragment() {

    private val viewModel by lazy { getActivityViewModel(TimeNodeViewModel::class.java) }
    private val adapter: BaseAdapter<CalendarDao> = BaseAdapter(R.layout.item_time_node)

    val colors = listOf<String>("#401c44", "#65c294", "#009788", "#2196F3","#9B69F8","#FF9700","#f391a9")

    override fun getLayoutRes(): Int {
        return R.layout.fragment_time_note
    }

    override fun initViews() {
        super.initViews()
        requireView().findViewById<CardView>(R.id.cv_add).setOnClickListener {
            viewModel.addNode()
            // Adding a node marks the page guide as shown.
            requireView().findViewById<GuideView>(R.id.guide_view).recordShown()
        }

        adapter.setBindListener { nodes,view,index ->
            val node = nodes[index]

            val tvName = view.findViewById<TextView>(R.id.tv_note_name)
            val tvTime = view.findViewById<TextView>(R.id.tv_note_time)

            val colorNode = view.findViewById<View>(R.id.view_node)
            val normalLineUp = view.findViewById<View>(R.id.view_line_up)
            val normalLineDown = view.findViewById<View>(R.id.view_line_down)

            val btnDelete = view.findViewById<ImageView>(R.id.iv_item_delete)

            // The upper line is hidden on the first row and the lower line on the last, so a
            // single node shows neither.
            normalLineUp.setVisible(index != 0)
            normalLineDown.setVisible(index != nodes.size - 1)

            //设置数据
            tvName.text = node.name
            // Time 0 marks a node whose time is unset, so a prompt is shown in place of a date.
            tvTime.text = if (node.time != 0L) {
                DateUtils.format2(node.time, "yyyy-MM-dd")
            } else "点击设置时间"

            // Any time before now, including the unset value 0, gets translucent black. Future
            // times get blue, so a new node starts grey.
            val timeColor = if (node.time < System.currentTimeMillis()) {
                //过期节点
                ColorUtils.withAlpha(0xff000000.toInt(), 50)
            } else {
                Color.parseColor("#2196F3")
            }

            colorNode.background = RoundRectGlowDrawable(timeColor,100f)
            normalLineUp.setBackgroundColor(timeColor)
            normalLineDown.setBackgroundColor(timeColor)

            tvName.setOnClickListener {
                // renameNode does not reassign the LiveData, so the dialog sets the TextView text
                // itself.
                showRenameDialog(index, tvName)
            }

            tvTime.setOnClickListener {
                showDatePickerDialog {
                    // updateNodeTime sorts and reassigns the list, so the observer rebinds every
                    // row in time order.
                    viewModel.updateNodeTime(it, index)
                }
            }

            btnDelete.setOnClickListener {
                viewModel.removeNode(index)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_time_note).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_time_note).layoutManager = CenterLayoutManager(requireContext(),RecyclerView.VERTICAL)
        // The load posts its result later, so the observer below still gets the first list.
        viewModel.loadTemplate()
        viewModel.nodes.observe(this) { nodes ->
            adapter.replaceData(nodes)
            requireView().findViewById<LinearLayout>(R.id.ll_empty_tips).setVisible(nodes.isEmpty())

            // Runs on every emission under the "time_node_page" key, and is enabled only while
            // there are fewer than 5 nodes.
            requireView().findViewById<GuideView>(R.id.guide_view)
                .show(
                "time_node_page",
                "在这里记录未来一段时间内你的重要时间节点，使用时间节点组件时会从这里读取你设置好的数据",
                enable = { nodes.size < 5 }
            )
        }

    }

    fun showDatePickerDialog(callback: (time: Long) -> Unit) {
        // Returns without showing anything if the fragment has no context.
        val dialog = context?.let {
            Dialog(it)
        } ?: return

        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_datapick, null, false)

        val pick = view.findViewById<DatePicker>(R.id.dialog_datePicker)
        val confirm = view.findViewById<TextView>(R.id.dialog_data_pick_confirm)
        val cancel = view.findViewById<TextView>(R.id.dialog_data_pick_cancel)

        confirm.text = "确认"
        cancel.text = "取消"

        dialog.setContentView(view)

        confirm.setOnClickListener {
            val calendar = Calendar.getInstance()
            // DatePicker and Calendar both count months from zero, so the month passes through
            // unchanged. The time is set to 00:00:01 local, and the millisecond field keeps the
            // value from getInstance.
            calendar.set(pick.year, pick.month, pick.dayOfMonth, 0, 0, 1)
            callback(calendar.timeInMillis)
            dialog.dismiss()
        }

        cancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Opens the input dialog filled with the current name. On confirm it updates both the shown
     * title and the stored node at index.
     */
    fun showRenameDialog(index: Int, title: TextView) {
        InputTextDialog(
            "输入名称",
            title.text.toString(),
            "完成目标XXX",
            onConfirm = {
                title.text = it
                viewModel.renameNode(it, index)
            }
        ).show(childFragmentManager, "tvName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
