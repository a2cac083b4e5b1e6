/*
 * Supplies TimeTable entries to an AdapterView as rows, showing each entry's text as HTML and
 * colouring the row body by the entry's type. Callers load data with replaceAll, which also
 * notifies the view to refresh. They can register a click callback, which receives the tapped view
 * and the entry's id rather than its position.
 */
package com.fenverix.desktopnote.ui.timetable

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.model.bean.TimeTable

class TableAdapter : BaseAdapter() {

    private var itemClick : ((View,Int)->Unit)? = null
    private val list = mutableListOf<TimeTable>()

    override fun getView(position: Int, convertView : View?,parent : ViewGroup) : View {
        val context = parent.context
        // Each call inflates a new row with no parent attached and does not reuse convertView.
        val view = LayoutInflater.from(context).inflate(R.layout.list_time_table, null)
        val holder = MyHolder().apply {
            text = view.findViewById(R.id.class_text)
            body = view.findViewById(R.id.class_body)
        }
        view.tag = holder

        val item = list[position]
        holder.text.text = Html.fromHtml(item.text)

        // Types 1, 2 and 3 each map to their own task colour. Any other value, such as 0 or 7,
        // falls through to class_task0.
        when(item.type){
            1 ->{
                holder.body.setBackgroundColor(context.resources.getColor(R.color.task1))
            }
            2 ->{
                holder.body.setBackgroundColor(context.resources.getColor(R.color.task2))
            }
            3->{
                holder.body.setBackgroundColor(context.resources.getColor(R.color.task3))
            }
            else -> {
                holder.body.setBackgroundColor(context.resources.getColor(R.color.class_task0))
            }
        }

        view.setOnClickListener{
            // Passes the entry's own id, not the position. If no listener has been set, the tap
            // does nothing.
            itemClick?.invoke(it,item.id)
        }

        return view
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * The id is just the position, so it refers to a different entry after replaceAll.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list appear
     * only after the next replaceAll.
     */
    fun replaceAll(data : List<TimeTable>){
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: (View,id:Int)->Unit){
        itemClick = listener
    }

    class MyHolder{
        lateinit var text : TextView
        lateinit var body : RelativeLayout
    }
}
