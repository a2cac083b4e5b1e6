/*
 * Shows the template covers for one widgetType in a two-column staggered grid. Binding a
 * TemplateInfo sets the cover's aspect ratio from coverType, shows the name, sends clicks to
 * viewModel.onTemplateSelected and loads the cover with Glide using rounded corners. initData
 * first observes the LiveData stored under widgetType in viewModel.templateLists, then asks the
 * view model to load that type. A failed result shows a retry row, which hides itself and loads
 * again when tapped.
 */
package com.fenverix.desktopnote.widget.shelf

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.clouddb.CloudDbQueryHelper
import app.helper.logInfo
import app.ui.RoundRectGlowDrawable
import app.ui.RoundedCornerTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import com.fenverix.libmodel.clouddb.bean.TemplateInfo
import com.example.libui.hide
import com.example.libui.show

open class WidgetListPage(private val widgetType: Int, private val viewModel: WidgetPageViewModel) : BaseFragment() {

    open val adapter = BaseAdapter<TemplateInfo>(R.layout.item_widget_cover)
    private val TAG = "WidgetListPage"

    override fun getLayoutRes(): Int {
        return R.layout.page_widget_list
    }

    override fun initViews() {
        super.initViews()
        logInfo("$widgetType initView", "BaseWidgetListPage")
        // This is read once per view creation, so a later change only takes effect when the view
        // is created again.
        val isCoverEnable = CloudDbQueryHelper.isCoverEnabled()
        adapter.setBindListener { data, view, position ->
            val item = data[position]
            val tv_cover_name = view.findViewById<TextView>(R.id.tv_cover_name)
            val iv_cover = view.findViewById<ImageView>(R.id.iv_cover)
            val lp = iv_cover.layoutParams as ConstraintLayout.LayoutParams
            // A coverType outside 0 to 3 leaves dimensionRatio as it was, whether from the layout
            // or from the item this recycled view last showed.
            when(item.coverType) {
                0 ->  // 竖长
                    lp.dimensionRatio = "3:5"
                1 -> // 略高
                    lp.dimensionRatio = "9:10"
                2 -> // 方形
                    lp.dimensionRatio = "1:1"
                3 -> // 略宽
                    lp.dimensionRatio = "10:9"
            }
            iv_cover.layoutParams = lp
            tv_cover_name.text = item.name
            view.setOnClickListener{
                viewModel.onTemplateSelected(item)
            }
            val placeholder = RoundRectGlowDrawable(Color.parseColor("#802196F3"), 30f)
            val  options = RequestOptions.bitmapTransform(RoundedCornerTransformation(30f))
            // When covers are disabled, the placeholder drawable itself is loaded, so every item
            // shows the tinted rounded rectangle.
            Glide.with(iv_cover.context)
                .load(if (isCoverEnable)item.cover else placeholder)
                .apply(options)
                .placeholder(placeholder)
                .error(placeholder)
                .into(iv_cover)
        }
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rv_widget_cover).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_widget_cover).adapter = adapter
    }

    override fun initData() {
        super.initData()
        // If templateLists has no entry for this type, nothing is observed, but loadTemplateByType
        // still runs below.
        val liveData = viewModel.templateLists[widgetType]
        liveData?.observe(this) {
            if (it.success) {
                val list = it.previewItems
                adapter.replaceData(list)
            } else {
                setupRetry()
            }
        }
        viewModel.loadTemplateByType(widgetType)
    }

    private fun setupRetry() {
        requireView().findViewById<LinearLayout>(R.id.ll_retry).show()
        // Each failure sets the listener again. The row hides before reloading, so it only comes
        // back on another failed result.
        requireView().findViewById<LinearLayout>(R.id.ll_retry).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_retry).hide()
            viewModel.loadTemplateByType(widgetType)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
