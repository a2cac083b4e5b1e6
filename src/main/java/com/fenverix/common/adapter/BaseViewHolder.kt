/*
 * ViewHolder with no extra state that only holds itemView.
 */
package com.fenverix.common.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
