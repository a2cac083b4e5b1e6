/*
 * Adapts a list of notes to grid cells. replaceAll swaps in new data and triggers a redraw.
 * getView then builds each cell from its note, shows the logo on cells whose day equals the
 * constructor's today value, and picks a background by note type. Clicks go to the listener set
 * through setItemClickListener, along with the note's id.
 */
package com.fenverix.desktopnote.ui

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.model.bean.Note

class GridViewAdapter(private val today: Int): BaseAdapter() {

    private var itemClick: ((View, Int) -> Unit)? = null

    private val list: MutableList<Note> = ArrayList()

    /**
     * Each call inflates a fresh list_note row and fills a new holder from it, so convertView is
     * not used.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        val myView = LayoutInflater.from(context).inflate(R.layout.list_note, null)
        val holder = MyHolder().apply {
            body = myView.findViewById(R.id.note_body)
            dayTv = myView.findViewById(R.id.note_time)
            textTv = myView.findViewById(R.id.note_Text)
        }
        myView.tag = holder

        val note = list[position]
        holder.dayTv.text = "${note.day}  ${note.week}"
        holder.textTv.text = Html.fromHtml(note.text)
        // todayLogo is looked up only here, so it stays uninitialized in holders for other days.
        if (today == note.day) {
            holder.todayLogo = myView.findViewById(R.id.note_today_logo)
            holder.todayLogo.visibility = View.VISIBLE
        }
        // A note with id 0 always gets task_0_bg. Otherwise types 1, 2 and 3 each get their own
        // background, and any other type falls back to task_0_bg.
        if (note.id != 0) {
            when (note.type) {
                1 -> holder.body.background = context.resources.getDrawable(R.drawable.task_1_bg)
                2 -> holder.body.background = context.resources.getDrawable(R.drawable.task_2_bg)
                3 -> holder.body.background = context.resources.getDrawable(R.drawable.task_3_bg_)
                else -> holder.body.background = context.resources.getDrawable(R.drawable.task_0_bg)
            }
        } else {
            holder.body.background = context.resources.getDrawable(R.drawable.task_0_bg)
        }
        myView.setOnClickListener {
            // This passes the note id, not the position, and does nothing until a listener has
            // been set.
            itemClick?.invoke(it, note.id)
        }

        return myView
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

    fun replaceAll(data: List<Note>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: (View, Int) ->Unit) {
        itemClick = listener
    }

    class MyHolder {
        lateinit var body: RelativeLayout
        lateinit var dayTv: TextView
        lateinit var textTv: TextView
        lateinit var todayLogo: ImageView
    }
}
