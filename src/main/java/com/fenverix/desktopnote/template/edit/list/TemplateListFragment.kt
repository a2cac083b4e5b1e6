/*
 * Shows a bottom dialog that lists saved templates and reports the tapped one back to its caller.
 * A LabViewModel scoped to this dialog exposes a templates LiveData. initViews binds the adapter
 * to the RecyclerView, observes that LiveData to replace the adapter's data, then calls
 * loadTemplate. Each row shows a cover, name and update time, and a tap invokes the optional
 * callback before dismissing.
 */
package com.fenverix.desktopnote.template.edit.list

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.viewmodel.LabViewModel
import datetime.DateUtils
import com.example.libui.hide
import app.ext.ViewExt
import app.helper.ColorUtils
import com.bumptech.glide.signature.ObjectKey
import template.TemplateInfo
import app.ui.RoundRectGlowDrawable

class TemplateListFragment(
    private val onTemplateSelected: ((TemplateInfo) -> Unit)? = null
) : BaseDialogFragment() {
    val viewModel: LabViewModel by lazy {
        // ViewModelProvider(this) scopes the LabViewModel to this dialog instance, and it is
        // created lazily on first access in initViews.
        ViewModelProvider(this).get(LabViewModel::class.java)
    }

    private val adapter = BaseAdapter<TemplateInfo>(R.layout.item_template_list)

    override fun getLayoutId() = R.layout.fragment_template_list

    override fun initViews() {
        super.initViews()
        // Cover background colour is the strong colour run through ColorUtils.withAlpha with 30,
        // computed once and shared by all rows.
        val weekColor = ColorUtils.withAlpha(resources.getColor(R.color.strong),30)

        adapter.setBindListener { list, itemView, position ->
            val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            val tvDes = itemView.findViewById<TextView>(R.id.tv_des)
            val tvIsUse = itemView.findViewById<TextView>(R.id.tv_is_use)
            val ivMore = itemView.findViewById<View>(R.id.iv_more)

            val item = list[position]
            // The use-status text and more button are hidden on every bound row.
            tvIsUse.hide()

            ivMore.hide()
            // Glide's ObjectKey signature on updateTime makes an updated template reload its cover
            // rather than reuse the cached image. The error drawable is shown when loading fails.
            ivCover.background = RoundRectGlowDrawable(weekColor, 20f)
            // 加载封面
            Glide.with(this@TemplateListFragment)
                .load(item.cover)
                .signature(ObjectKey(item.updateTime))
                .error(R.drawable.ic_cover_error)
                .into(ivCover)
            // 加载名称
            tvName.text = item.name
            ViewExt.setTextWeight(tvName, 550)
            // 加载时间
            tvDes.text = DateUtils.format2(item.updateTime, "yyyy.MM.dd HH:mm")


            itemView.setOnClickListener {
                // The callback receives this row's TemplateInfo before the dialog closes. With no
                // callback, a tap only dismisses.
                onTemplateSelected?.invoke(item)
                dismiss()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_template_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_template_list).layoutManager = LinearLayoutManager(requireContext())

        // The observer is tied to the dialog's lifecycle and registered before loadTemplate is
        // called. Each emitted list replaces the adapter's whole data set.
        viewModel.templates.observe(this) {
            adapter.replaceData(it)
        }
        viewModel.loadTemplate()
    }

    override fun getDialogGravity() = Gravity.BOTTOM
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
