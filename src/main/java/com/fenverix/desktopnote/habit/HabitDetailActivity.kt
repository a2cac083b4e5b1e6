/*
 * Edits a single habit template. onStart loads it into HabitDetailViewModel from the template_path
 * extra, habitLiveData fills the form through bindHabit, and each edit (name and description
 * keystrokes, dialog choices) is pushed back through the view model setters. The done button asks
 * the view model to save, and the screen closes only when nameLiveData emits afterwards. A
 * separate dayListLiveData feeds the check-in calendar grid, which initView wires once through
 * setupCalendar.
 */
package com.fenverix.desktopnote.habit

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.habit.ItemHabit
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.habit.viewmodel.HabitDetailViewModel
import app.card.model.HabitInfo
import app.ui.RoundRectGlowDrawable
import app.ui.SelectItem
import app.helper.DisplayHelper

/**
 * 用于显示和修改习惯的Activity
 */
class HabitDetailActivity : BaseActivity() {

    /**
     * Created lazily, so its first access in initView builds it; all observers and setters below
     * share this one instance.
     */
    private val viewModel by lazy { createViewModel(HabitDetailViewModel::class.java) }

    override fun getLayoutId() = R.layout.activity_habit_detail

    override fun initView() {
        super.initView()
        // 返回按钮
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this::onBackButtonClick)
        // 输入习惯名称
        findViewById<EditText>(R.id.tv_name).apply{
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Fires on every keystroke, and also when bindHabit calls setText, so loading
                    // a habit writes the same name back into the view model.
                    viewModel.setHabitName(s.toString())
                }
                override fun afterTextChanged(s: Editable?) = Unit
            })
        }
        // 输入习惯说明
        findViewById<EditText>(R.id.tv_desc).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Like the name field, both typed edits and bindHabit's setText reach
                    // updateDesc.
                    viewModel.updateDesc(s.toString())
                }
                override fun afterTextChanged(s: Editable?) = Unit
            })
        }
        // 选择目标次数
        findViewById<FrameLayout>(R.id.btn_choose_end_num).setOnClickListener(this::onEndNumClick)
        // 选择习惯类型
        findViewById<FrameLayout>(R.id.btn_choose_type).setOnClickListener(this::onTypeClick)
        // 选择布局类型
        findViewById<FrameLayout>(R.id.btn_choose_layout_type).setOnClickListener(this::onLayoutClick)
        // 完成按钮
        findViewById<TextView>(R.id.tv_done).setOnClickListener(this::onDoneClick)
        // 观察LiveData
        viewModel.apply {
            // A value here is taken as the signal that saving finished; the name itself is ignored
            // and the screen is closed.
            nameLiveData.observe(this@HabitDetailActivity) { name -> onSaveFinished(name) }
            habitLiveData.observe(this@HabitDetailActivity) { habit -> bindHabit(habit) }
        }
        // 初始化日历列表
        setupCalendar()
    }

    override fun onStart() {
        super.onStart()
        // Without the extra nothing is loaded and the form keeps its current contents; because
        // this runs on every start, loadTemplate is called again each time the activity returns to
        // the foreground.
        val templatePath = intent.getStringExtra("template_path") ?: return
        viewModel.loadTemplate(templatePath)
    }

    /**
     * 返回按钮点击回调
     */
    private fun onBackButtonClick(view: View) {
        onBackPressed()
    }

    /**
     * 目标次数点击回调
     */
    private fun onEndNumClick(view: View) {
        // 点击后弹出输入框输入次数
        InputTextDialog(
            title = "目标次数",
            hintText = "05",
            maxLength = 2,
            onConfirm = {
                if (it.isNotEmpty())
                {
                    // Shown zero-padded to two digits, e.g. input 7 becomes 07; empty input
                    // changes nothing.
                    findViewById<TextView>(R.id.tv_habit_end_num).text = "%02d".format(it.toInt())
                    // The same number shown in tv_habit_end_num is passed to setEndNum.
                    viewModel.setEndNum(it.toInt())
                }
            }
        ).show(supportFragmentManager, "btn_choose_end_num")
    }

    /**
     * 选择习惯类型点击回调
     */
    private fun onTypeClick(view: View){
        // 点击后弹出选择框
        BottomSelectDialog(
            listOf(
                SelectItem("按天数打卡") { viewModel.setType(1) },
                SelectItem("按次数打卡") { viewModel.setType(2) },
            )
        ).show(supportFragmentManager, "btn_choose_type")
    }

    /**
     * 选择布局类型点击回调
     */
    private fun onLayoutClick(view: View){
        // 点击后弹出选择框
        BottomSelectDialog(
            listOf(
                SelectItem("4 x 2") {
                    findViewById<TextView>(R.id.tv_habit_layout_type).text = "4 x 2"
                    // The label is updated here right away; bindHabit maps the same codes 1 to 3
                    // back to these labels through layoutTypeLabel.
                    viewModel.setLayoutType(1)
                },
                SelectItem("2 x 1") {
                    findViewById<TextView>(R.id.tv_habit_layout_type).text = "2 x 1"
                    viewModel.setLayoutType(2)
                },
                SelectItem("1 x 1") {
                    findViewById<TextView>(R.id.tv_habit_layout_type).text = "1 x 1"
                    viewModel.setLayoutType(3)
                }
            )
        ).show(supportFragmentManager, "btn_choose_layout_type")
    }

    /**
     * 完成按钮点击回调
     */
    private fun onDoneClick(view: View){
        // Does not close the screen itself; closing waits for nameLiveData to emit.
        viewModel.saveTemplate()
    }

    /**
     * 保存完成回调
     */
    private fun onSaveFinished(name: String) {
        onBackPressed()
    }

    /**
     * 绑定习惯类
     */
    private fun bindHabit(habit: HabitInfo) {
        // 习惯名称
        findViewById<EditText>(R.id.tv_name).setText(habit.name)
        // 习惯说明
        findViewById<EditText>(R.id.tv_desc).setText(habit.desc)
        // 习惯类型
        findViewById<TextView>(R.id.tv_habit_type).text = if (habit.type == 1) "按天数打卡" else "按次数打卡"
        // 习惯目标
        findViewById<TextView>(R.id.tv_target).text = "完成情况 %02d/%02d".format(habit.num.value, habit.num.end)
        // 习惯结束次数
        findViewById<TextView>(R.id.tv_habit_end_num).text = "%02d".format(habit.num.end)
        // 习惯布局类型
        findViewById<TextView>(R.id.tv_habit_layout_type).text = layoutTypeLabel(habit.layoutType)
    }

    /**
     * 初始化打卡日历列表
     */
    private fun setupCalendar() {
        val adapter = BaseAdapter<ItemHabit>(R.layout.item_num_simple)
        adapter.setBindListener { dataList, itemView, position ->
            val data = dataList[position]
            val tvNum = itemView.findViewById<TextView>(R.id.tv_num)
            val flBg = itemView.findViewById<FrameLayout>(R.id.fl_num_bg)
            tvNum.setTextColor(getColor(R.color.white))
            // Cells with num 0 or below get no text and, below, no background, so they stay blank
            // in the grid.
            tvNum.text = if (data.num > 0) "${data.num}" else ""
            // Done days use the strong color and the others a faint black, drawn as a 35dp square.
            val bg = RoundRectGlowDrawable(getColor(if (data.isDone) R.color.strong else R.color.black_10p), 8f).apply {
                setSize(DisplayHelper.dpToPx(35f), DisplayHelper.dpToPx(35f))
            }
            flBg.background = if (data.num > 0) bg else null
        }
        findViewById<RecyclerView>(R.id.rv_calendar).apply {
            this.adapter = adapter
            this.layoutManager = CenterLayoutManager(this@HabitDetailActivity, 7)
        }
        // 观察数据变化
        viewModel.dayListLiveData.observe(this) {
            // Each emission hands the full day list to the adapter.
            adapter.replaceData(it)
        }
    }

    /**
     * 获取布局类型名称
     */
    private fun layoutTypeLabel(layoutType: Int) = when(layoutType) {
        // Codes outside 1 to 3 fall back to the 4 x 2 label, which is also the first choice in
        // onLayoutClick.
        1 -> "4 x 2"
        2 -> "2 x 1"
        3 -> "1 x 1"
        else -> "4 x 2"
    }

}
