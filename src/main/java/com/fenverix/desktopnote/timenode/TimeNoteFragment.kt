/*
 * Shows the time-node list as a vertical timeline and passes each edit to TimeNodeViewModel, which
 * saves it. The fragment observes the view model's itemList, and each change replaces all adapter
 * items, so rows are rebound with fresh positions after adds, deletes and re-sorts. The click
 * handlers in each row capture the position the row was bound at and pass it to the view model as
 * the list index.
 */
package com.fenverix.desktopnote.timenode

import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.example.libui.setVisible
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.libmodel.template.model.TimeNode
import java.util.Calendar

class TimeNoteFragment : BaseFragment() {

    private val adapter = BaseAdapter<TimeNode>(R.layout.item_time_node)
    private val viewModel by lazy { getViewModel(TimeNodeViewModel::class.java) }

    override fun getLayoutId() = R.layout.fragment_time_note

    override fun initView() {
        super.initView()
        requireView().findViewById<ImageView>(R.id.iv_add_node).setOnClickListener {
            viewModel.addNote()
        }
        adapter.setOnBindListener{ list, view, position ->
            val item=list[position]
            val noteName = view.findViewById<TextView>(R.id.tv_note_name)
            val noteTime = view.findViewById<TextView>(R.id.tv_note_time)
            val noteLine = view.findViewById<View>(R.id.view_node)
            val upLine=view.findViewById<View>(R.id.view_line_up)
            val downLine=view.findViewById<View>(R.id.view_line_down)
            val iconDelete=view.findViewById<ImageView>(R.id.iv_item_delete)

            // Connector lines are hidden above the first row and below the last row, so a list
            // with one node shows neither line.
            upLine.setVisible(position!=0)
            downLine.setVisible(position!=list.size-1)

            noteName.text = item.name
            // A time of 0 means no date has been chosen, which is how new nodes start.
            noteTime.text = if (item.time==0L) "点击设置时间" else TimeUtil.getDataByMs(item.time,"yyyy-MM-dd")

            // Past dates, including the unset 0, get the ColorUtil-derived black, and future dates
            // get blue. The node dot and both connectors share this color.
            val color=if (item.time<System.currentTimeMillis()){
                ColorUtil.setColorAlpha(Color.BLACK,50)
            }else{
                Color.parseColor("#2196F3")
            }
            val drawable = ColorDrawable(color, 100F)
            noteLine.background=drawable
            upLine.setBackgroundColor(color)
            downLine.setBackgroundColor(color)

            noteName.setOnClickListener {
                // With no fragment manager the dialog cannot be shown, so the click is ignored.
                val fragmentManager=fragmentManager?:return@setOnClickListener
                val name = noteName.text.toString()
                // The finished callback sets the row text directly and saves through the view
                // model. Renames do not reassign the list, so no rebind follows.
                val dialog=InputTextDialog("输入名称",name ,"完成目标XXX"
                        , finished = {
                    noteName.text=it
                    viewModel.editName(it,position)
                })
                dialog.show(fragmentManager,"tvName")
            }

            noteTime.setOnClickListener {
                // The view model re-sorts by time after this, so the row may move once the list is
                // rebound.
                showCalendarDialog(callback = {
                    val ms=it
                    viewModel.editTime(ms,position)
                })
            }

            iconDelete.setOnClickListener {
                // After the removal, the observer replaces the adapter data, and the remaining
                // rows are rebound with shifted positions.
                viewModel.removeNote(position)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_time_note).adapter=adapter
        requireView().findViewById<RecyclerView>(R.id.rv_time_note).layoutManager=
                CenterLayoutManager(context, RecyclerView.VERTICAL)

        // LiveData delivers the latest value once the observer is active, so starting the load
        // before observing does not lose the loaded list.
        viewModel.loadTemplate()
        viewModel.itemList.observe(this, Observer {
            adapter.replaceAll(it)
        })
    }

    private fun showCalendarDialog(callback: (ms: Long) -> Unit) {
        // Without an attached context, no dialog appears and the callback never runs.
        val context = context ?: return
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_datapick, null, false)
        dialog.setContentView(view)
        val datePicker = view.findViewById<DatePicker>(R.id.dialog_datePicker)
        val confirm = view.findViewById<TextView>(R.id.dialog_data_pick_confirm)
        val cancel = view.findViewById<TextView>(R.id.dialog_data_pick_cancel)
        confirm.text = "确认"
        cancel.text = "取消"
        confirm.setOnClickListener {
            val cal = Calendar.getInstance()
            // DatePicker and Calendar both count months from 0, so the values pass straight
            // through. The time is set to one second past midnight in the default time zone.
            cal.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, 0, 0, 1)
            val ms = cal.timeInMillis
            callback(ms)
            dialog.dismiss()
        }
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

}
