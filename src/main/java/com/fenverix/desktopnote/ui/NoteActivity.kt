/*
 * Shows notes in a grid for one chosen year-month, with a top dialog for picking 1 to 3 columns, a
 * bottom dialog for picking the year-month, and a drawer linking to other screens. NoteVm supplies
 * the data. Calling refreshNoteList makes noteList emit, and NoteListObserver then loads the list
 * into the adapter. The first list after creation, or after a column change, also queues a scroll
 * to today's cell. The year-month dialog is rebuilt each time ymList emits, so it exists only
 * after that first emission.
 */
package com.fenverix.desktopnote.ui

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.base.BaseActivity
import com.fenverix.desktopnote.base.MyAdapter
import com.fenverix.desktopnote.databinding.ActivityNoteBinding
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.ui.timetable.TimeTableActivity

class NoteActivity : BaseActivity() {

    private lateinit var columnDialog: Dialog
    /**
     * Set back to true by refreshColumn and cleared after the next list arrives, so the routine
     * refresh in onResume never scrolls.
     */
    private var isFirstRefresh = true
    /**
     * Assigned only by initYmChooseDialog, which builds a fresh dialog from the current ymList on
     * every emission.
     */
    lateinit var ymDialog: Dialog
    lateinit var binding: ActivityNoteBinding
    lateinit var vm: NoteVm
    lateinit var adapter: GridViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_note)
        vm = ViewModelProvider(this).get(NoteVm::class.java)

        //取得今天日期号数
        val today = vm.today
        // Created before initView because initRecy attaches its click listener and sets it on the
        // grid.
        adapter = GridViewAdapter(today)

        // Lets layout expressions bound to vm LiveData update while this activity is active.
        binding.lifecycleOwner = this
        binding.vm = vm
        initView()
        initObserve()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to this screen, for example after a note is edited, so the grid
        // shows current data.
        vm.refreshNoteList()
    }

    private fun initView() {
        resetStatusBar(2, binding.statusBar)
        initRecy()
        initColumnChooseDialog()

        // Only the values 1 to 3 change the icon; any other value leaves the layout's default
        // image.
        when(vm.column){
            1 -> binding.chooseColumnLogo.setImageResource(R.mipmap.column_1)
            2 -> binding.chooseColumnLogo.setImageResource(R.mipmap.column_2)
            3 -> binding.chooseColumnLogo.setImageResource(R.mipmap.column_3)
        }

        //打开侧滑菜单
        binding.leftMore.setOnClickListener { binding.drawerLayout.openDrawer(Gravity.START) }

        //选取列数
        binding.chooseColumn.setOnClickListener { columnDialog.show() }

        //选取年月
        binding.tvChooseYm.setOnClickListener { ymDialog.show() }

        //侧滑菜单的点击事件
        binding.navView.setNavigationItemSelectedListener {
            when(it.itemId){
                R.id.backup -> startActivity(BackupActivity::class.java)
                R.id.about -> startActivity(AboutActivity::class.java)
                R.id.time_table -> startActivity(TimeTableActivity::class.java)
            }
            true
        }

        //按设置显示或隐藏课程表菜单
        binding.navView.menu.findItem(R.id.time_table).isVisible = SettingRepository.showClass

        //3秒内连续点击头像5次，切换课程表菜单的显示
        val clickTime = LongArray(5)
        // clickTime keeps the last five tap times, oldest first. Taps at 0, 500, 1000, 1500 and
        // 2000 ms give 2000 - 0 < 3000, which toggles the menu. The array is not cleared
        // afterwards, so a sixth tap at 2400 (2400 - 500) toggles it again.
        binding.navView.getHeaderView(0).findViewById<ImageView>(R.id.user_head_img).setOnClickListener {
            System.arraycopy(clickTime, 1, clickTime, 0, clickTime.size - 1)
            clickTime[clickTime.size - 1] = System.currentTimeMillis()
            if (System.currentTimeMillis() - clickTime[0] < 3000){
                // The menu item and the stored setting are each flipped on their own, so they stay
                // matched only if they matched before.
                binding.navView.menu.findItem(R.id.time_table).isVisible = !binding.navView.menu.findItem(R.id.time_table).isVisible
                SettingRepository.showClass = !SettingRepository.showClass
            }
        }

        //侧滑菜单头部设置高度
        val view = binding.navView.getHeaderView(0).findViewById<View>(R.id.view)
        setViewHeight(view)
    }

    private fun initRecy() {
        adapter.setItemClickListener { view, i ->
            val bundle = Bundle().also {
                it.putInt("noteId", i)
            }
            // The adapter's second callback argument is sent to the editor as "noteId".
            startActivity(NoteWriteActivity::class.java, bundle)
        }

        binding.noteGridView.numColumns = vm.column
        binding.noteGridView.adapter = adapter

        // onResume also calls this right after onCreate, so the list loads twice at startup.
        vm.refreshNoteList()
    }

    private fun refreshColumn() {
        binding.noteGridView.numColumns = vm.column
        // Makes the next delivered list scroll to today again with the new column count.
        isFirstRefresh = true
        vm.refreshNoteList()
    }

    private fun initObserve() {
        vm.noteList.observe(this, NoteListObserver())
        vm.ymList.observe(this, Observer {
            initYmChooseDialog()
        })
    }

    private fun initYmChooseDialog() {
        ymDialog = Dialog(this, R.style.BottomDialog)
        val ymView = LayoutInflater.from(this).inflate(R.layout.dialog_year_month_choose, null, false)
        ymDialog.setContentView(ymView)
        val ymWindow = ymDialog.window!!
        ymWindow.setGravity(Gravity.BOTTOM)
        val lp = ymWindow.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        ymWindow.attributes = lp
        val recy = ymView.findViewById<RecyclerView>(R.id.dialog_ym_recy)
        val layoutManage = LinearLayoutManager(this)
        val ymAdapter = MyAdapter<String>(R.layout.list_ym)
        // Choosing the year-month already selected only closes the dialog. Any other choice writes
        // selectYm and reloads, but it does not reset isFirstRefresh, so no scroll to today
        // follows.
        ymAdapter.setOnBindListener { list, holder, pos ->
            holder.itemView.findViewById<TextView>(R.id.list_tv_ym).text = list[pos]
            holder.itemView.setOnClickListener {
                if (list[pos] != vm.selectYm.value){
                    (vm.selectYm as MutableLiveData).value = list[pos]
                    vm.refreshNoteList()
                }
                ymDialog.dismiss()
            }
        }
        recy.adapter = ymAdapter
        recy.layoutManager = layoutManage
        // Assumes ymList holds a list whenever its observer fires.
        ymAdapter.replaceAll(vm.ymList.value!!)
    }

    private fun initColumnChooseDialog() {
        columnDialog = Dialog(this, R.style.TopDialog)
        val columnView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_column, null, false)
        columnDialog.setContentView(columnView)
        val columnWindow = columnDialog.window!!
        columnWindow.setGravity(Gravity.TOP)
        val lp = columnWindow.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        columnWindow.attributes = lp

        val column1 = columnView.findViewById<FrameLayout>(R.id.column_1)
        val column2 = columnView.findViewById<FrameLayout>(R.id.column_2)
        val column3 = columnView.findViewById<FrameLayout>(R.id.column_3)

        // Each option saves the count, closes the dialog, swaps the icon, then reapplies the
        // column count and reloads.
        column1.setOnClickListener {
            vm.saveColumn(1)
            columnDialog.dismiss()
            binding.chooseColumnLogo.setImageResource(R.mipmap.column_1)
            refreshColumn()
        }
        column2.setOnClickListener {
            vm.saveColumn(2)
            columnDialog.dismiss()
            binding.chooseColumnLogo.setImageResource(R.mipmap.column_2)
            refreshColumn()
        }
        column3.setOnClickListener {
            vm.saveColumn(3)
            columnDialog.dismiss()
            binding.chooseColumnLogo.setImageResource(R.mipmap.column_3)
            refreshColumn()
        }
    }

    private inner class NoteListObserver : Observer<List<Note>>{
        override fun onChanged(t: List<Note>?) {
            // Assumes noteList never emits null.
            adapter.replaceAll(t!!)
            if (isFirstRefresh){
                //滚动到今天
                binding.noteGridView.post(ScrollToTodayRunnable())
                isFirstRefresh = false
            }
        }
    }

    private inner class ScrollToTodayRunnable : Runnable{
        override fun run() {
            // The target is one grid row past index today: with 3 columns and today = 15, it
            // scrolls to position 18.
            binding.noteGridView.smoothScrollToPosition(vm.today + vm.column)
        }
    }
}
