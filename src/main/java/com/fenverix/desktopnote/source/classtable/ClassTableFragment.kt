/*
 * Shows class table entries in a seven-column grid and opens an editor when one is tapped.
 * initData observes the tables LiveData from ClassTableViewModel, and each list it emits replaces
 * the adapter's data. onStart calls refresh, so the grid reloads each time the fragment starts.
 * Each cell shows the entry's HTML text tinted with its color, and WriteBoardActivity opens with
 * the tapped entry's id.
 */
package com.fenverix.desktopnote.source.classtable

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.model.ClassTable
import app.helper.ColorUtils
import app.helper.DisplayHelper
import app.helper.HtmlUtil
import app.ui.RoundRectGlowDrawable
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.text.WriteBoardActivity

/**
 * 课程表内容列表界面的Fragment
 */
class ClassTableFragment : BaseFragment() {

    /**
     * Lazy, so the lookup waits until initData first reads it rather than running at construction.
     */
    private val viewModel by lazy {
        getActivityViewModel(ClassTableViewModel::class.java)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_class_table
    }

    override fun initViews() {
        super.initViews()

        setupRecycler()
    }

    override fun initData() {
        // Observation is bound to this fragment's lifecycle, and each list emitted replaces the
        // whole adapter contents.
        viewModel.tables.observe(this, this::onTablesChanged)
    }

    override fun onStart() {
        super.onStart()

        // Because this runs on every start, coming back from WriteBoardActivity reloads any
        // entries edited there.
        viewModel.refresh()
    }

    /**
     * Created at construction, so setupRecycler must install the bind listener before any row
     * binds.
     */
    private val tableAdapter = BaseAdapter<ClassTable>(R.layout.item_time_table_week)

    private fun onTablesChanged(list: List<ClassTable>) {
        tableAdapter.replaceData(list)
    }

    private fun setupRecycler() {
        // Used in place of an entry's color whenever that color equals "#1A000000", for both the
        // text and the background.
        val defaultBg = "#795547"
        tableAdapter.setBindListener { list, view, position ->
            val data = list[position]

            //设置课程名称
            val textView = view.findViewById<TextView>(R.id.class_text)
            textView.text = HtmlUtil.fromHtmlString(data.text)
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // backgroundColor must hold a valid color string.
            textView.setTextColor(
                Color.parseColor(
                    if (data.backgroundColor == "#1A000000") defaultBg else data.backgroundColor
                )
            )

            //设置课程背景
            val relativeLayout = view.findViewById<RelativeLayout>(R.id.class_body)
            // Chooses the same color as the text, passed through ColorUtils.parseColor with 45,
            // and 0f as the second drawable argument.
            relativeLayout.background = RoundRectGlowDrawable(
                if (data.backgroundColor == "#1A000000") {
                    ColorUtils.parseColor(defaultBg, 45)
                } else {
                    ColorUtils.parseColor(data.backgroundColor, 45)
                },
                0f
            )

            //设置点击事件
            relativeLayout.setOnClickListener {
                // The listener captures this row's data and is reassigned on every bind, so a
                // recycled view opens the entry it shows now.
                openWriteBoard(data, it)
            }
        }

        //设置Padding
        val linearLayout = requireView().findViewById<LinearLayout>(R.id.rl_class_table)
        // The padding is 16dp left and right, 10dp top and none at the bottom, converted to
        // pixels.
        linearLayout.setPadding(
            DisplayHelper.dpToPx(16f),
            DisplayHelper.dpToPx(10f),
            DisplayHelper.dpToPx(16f),
            0
        )

        // requireView throws IllegalStateException when the fragment has no view, so this must run
        // only after the layout is inflated.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = tableAdapter
            // Seven cells per row, filled left to right in list order.
            layoutManager = GridLayoutManager(this@ClassTableFragment.context, 7)
        }
    }

    /**
     * 打开课程表编辑 WriteBoardActivity
     */
    private fun openWriteBoard(data: ClassTable, view: View) {
        val intent = Intent(activity, WriteBoardActivity::class.java)
        // Only the id is passed, so the editor loads the entry itself; writeBoardType is sent as
        // the string "35".
        intent.putExtra("key_data_id", data.id)
        intent.putExtra("writeBoardType", "35")
        startActivity(intent)
    }
}
