/*
 * Binds each weekday header cell by writing the label at its position into the cell's tv_week
 * view.
 */
package com.fenverix.desktopnote.source.calendar

import android.view.View
import android.widget.TextView
import com.fenverix.desktopnote.R

object WeekHeaderBinder : (List<String>, View, Int) -> Unit {
    override fun invoke(list: List<String>, itemView: View, position: Int) {
        itemView.findViewById<TextView>(R.id.tv_week).text = list[position]
    }
}
