/*
 * Shows habit cards in a grid. Each onStart reloads all saved templates on an IO coroutine, keeps
 * those named 习惯, converts their extraWidget into HabitInfo, and places them after a fixed 添加习惯
 * placeholder before replacing the adapter data on the main thread. Tapping a card either opens
 * HabitDetailActivity with its template path or, when an onItemClick callback was given, hands the
 * path to that callback.
 */
package com.fenverix.desktopnote.habit

import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.habit.ItemInfo
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.card.model.HabitInfo
import app.card.model.NumWidget
import app.media.TemplateHelper
import app.ui.RoundRectGlowDrawable
import app.helper.ColorUtils
import app.helper.GsonUtil

/**
 * 习惯列表页面
 */
class HabitListFragment(
  private val onItemClick: ((templatePath: String) -> Unit)? = null
) : BaseFragment() {

  /**
   * Lazy and shared: initViews attaches the bind listener, and loadList later replaces its data.
   */
  private val adapter by lazy {
    BaseAdapter<ItemInfo>(R.layout.item_habit)
  }

  override fun getLayoutRes() = R.layout.fragment_habit_list

  override fun initViews() {
    super.initViews()
    adapter.setBindListener { list, itemView, position ->
      val data = list[position].info
      val rootView = itemView.findViewById<ConstraintLayout>(R.id.cl_item_root)
      val tvTitle = itemView.findViewById<TextView>(R.id.tv_item_title)
      val tvSubTitle = itemView.findViewById<TextView>(R.id.tv_item_desc)
      val tvNum = itemView.findViewById<TextView>(R.id.tv_item_num)
      val bgColors = ColorUtils.getColorList()
      // The index is position % 10 + 1, so it cycles from 1 to 10, e.g. position 12 uses entry 3;
      // the color list must therefore hold at least 11 entries.
      rootView.background = RoundRectGlowDrawable(Color.parseColor(bgColors[position % 10 + 1]), 30f)
      tvTitle.text = data.name
      tvSubTitle.text = data.desc
      tvNum.text = "%02d".format(data.num.value)
      itemView.setOnClickListener{
        // The placeholder at position 0 always opens the detail screen, even when a callback is
        // set; its path is the blank one added in loadList.
        if (position == 0) {
          startActivity(Intent(activity, HabitDetailActivity::class.java).apply {
            putExtra("template_path", list[position].path)
          })
        } else if (onItemClick == null) {
          startActivity(Intent(activity, HabitDetailActivity::class.java).apply {
            putExtra("template_path", list[position].path)
          })
        } else {
          onItemClick.invoke(list[position].path)
        }
      }
    }
    requireView().findViewById<RecyclerView>(R.id.rv_habit_list).apply {
      adapter = this@HabitListFragment.adapter
      layoutManager = CenterLayoutManager(requireContext(), 2)
    }
  }

  override fun onStart() {
    super.onStart()
    loadList()
  }

  private fun loadList() {
    val job = Job()
    val scope = CoroutineScope(job)
    // Each call creates a fresh Job-backed scope; IO keeps template reading off the main thread.
    scope.launch(Dispatchers.IO) {
      val templates = TemplateHelper.loadAllTemplates()
      val list = ArrayList<ItemInfo>()
      list.add(ItemInfo(
        HabitInfo(name = "添加习惯", num = NumWidget(), desc = "点击添加"),
        ""
      ))
      // Habit cards are the templates named "习惯" (app.habit.ItemFactory), the habit in extraWidget
      if (templates != null) {
        for (template in templates) {
          if (template.templateName != "习惯") continue
          // Serializes extraWidget to JSON and parses it back to convert it into a HabitInfo.
          val habit = GsonUtil.fromJson(GsonUtil.toJson(template.extraWidget), HabitInfo::class.java)
          list.add(ItemInfo(habit, template.savePath))
        }
      }
      // 切换回主线程更新UI
      launch(Dispatchers.Main) {
        adapter.replaceData(list)
        // The scope is cancelled only after the list is handed to the adapter, which ends this
        // load's coroutines.
        scope.cancel()
        job.cancel()
      }
    }
  }

}
