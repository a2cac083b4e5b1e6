/*
 * Shows the month's notes in a grid whose column count the user picks, with a drawer menu, a date
 * picker for choosing the month and an update prompt. Data moves one way: handlers update NoteVm
 * (selected date, column count), then call refreshNoteList. The noteList observer refills the
 * adapter and scrolls the grid. The lateinit fields are set in initField and initView, so both
 * must run before onObserve or any listener fires.
 */
package com.fenverix.desktopnote.ui.note

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenverix.desktopnote.base.BindingActivity
import com.fenverix.desktopnote.base.MyAdapter
import com.fenverix.common.util.toast
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.databinding.ActivityNoteBinding
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.about.AboutActivity
import com.fenverix.desktopnote.backup.BackupActivity
import com.fenverix.desktopnote.ui.myclass.TimeTableActivity
import com.fenverix.desktopnote.ui.note.viewmodel.NoteVm
import com.fenverix.desktopnote.ui.setting.SettingActivity

class NoteActivity : BindingActivity<ActivityNoteBinding>() {
    /**
     * Built once in initCalendarDialog and reused on each tap of tvChooseYm.
     */
    private lateinit var calenderDialog: Dialog
    lateinit var vm: NoteVm
    lateinit var adapter: MyAdapter<Note>
    private lateinit var columnDialog: Dialog
    /**
     * Kept as a field so refreshColumn and the noteList observer can use it after initRecy sets
     * it.
     */
    lateinit var recyclerViewLayoutManager: CenterLayoutManager

    /**
     * Creates the view model and adapter that initView, initRecy and onObserve read, and binds vm
     * to the layout.
     */
    override fun initField() {
        super.initField()
        vm = ViewModelProvider(this)[NoteVm::class.java]
        adapter = MyAdapter(R.layout.list_note)
        binding.vm = vm
    }

    override fun initData() {
        super.initData()
        vm.openCount()
        vm.updateApkCheck()
    }

    /**
     * Reloads the list on each return, so notes edited in NoteWriteActivity show up.
     */
    override fun onResume() {
        super.onResume()
        vm.refreshNoteList()
    }

    override fun initView() {
        super.initView()
        resetStatusBar(2, binding.statusBar)
        initRecy()
        initColumnChooseDialog()
        initCalendarDialog()

        // Any column value other than 1, 2 or 3 leaves the layout's default icon.
        when (vm.column) {
            1 -> binding.chooseColumnLogo.setImageResource(R.mipmap.column_1)
            2 -> binding.chooseColumnLogo.setImageResource(R.mipmap.column_2)
            3 -> binding.chooseColumnLogo.setImageResource(R.mipmap.column_3)
        }

        binding.leftMore.setOnClickListener {
            binding.drawerLayout.openDrawer(Gravity.START)
        }
        binding.chooseColumn.setOnClickListener {
            columnDialog.show()
        }

        binding.tvChooseYm.setOnClickListener {
            calenderDialog.show()
        }

        binding.navView.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.setting -> {
                    startActivity(SettingActivity::class.java)
                }
                R.id.backup -> {
                    startActivity(BackupActivity::class.java)
                }
                R.id.about -> {
                    startActivity(AboutActivity::class.java)
                }
                R.id.time_table -> {
                    startActivity(TimeTableActivity::class.java)
                }
            }
            true
        }

        //设置页面开启课程表状态
        binding.navView.getHeaderView(0).apply {
            // Holds the last five avatar tap times, oldest first, starting at zero.
            val ls = LongArray(5)
            val duration = 3 * 1000L
            findViewById<ImageView>(R.id.user_head_img)
                .setOnClickListener {
                    // Shifts the times left, dropping the oldest, so the newest tap takes the last
                    // slot.
                    System.arraycopy(ls, 1, ls, 0, ls.size - 1)
                    ls[ls.size - 1] = System.currentTimeMillis()
                    // Toggles only when five taps fall within 3 seconds. Before five taps, ls[0]
                    // is still 0, so the gap is huge and nothing happens. The array is not cleared
                    // after a toggle, so a sixth quick tap toggles again.
                    if (System.currentTimeMillis() - ls[0] < duration)
                        SettingRepository.setShowClass(
                            !SettingRepository.getShowClass())
                }
            setViewHeight(findViewById(R.id.view))
        }
    }

    /**
     * Binds each note card and sets the grid layout. Because the bind listener reads vm on every
     * bind, a new column count or date takes effect after the next refresh.
     */
    private fun initRecy() {
        adapter.setOnBindListener { list, holder, position ->
            val view = holder.itemView
            val pre = view.findViewById<TextView>(R.id.note_time)
            val content = view.findViewById<TextView>(R.id.note_Text)
            val bgDrawable = view.findViewById<RelativeLayout>(R.id.note_body)
            val note = list[position]
            val todayIco = view.findViewById<ImageView>(R.id.note_today_logo)

            // Shows the today icon only when the day matches vm.today and createTime lies within
            // this month's bounds (inclusive). The same day number in another month does not
            // qualify.
            if (vm.today == note.day
                && (note.createTime <= vm.thisMonEdTime
                        && note.createTime >= vm.thisMonStTime)
            )
                todayIco.visibility = View.VISIBLE
            else
                todayIco.visibility = View.GONE

            // The background colour depends on the note type, and the corner radius is shared from
            // vm.
            val colorDrawable = ColorDrawable(vm.getBgColor(note.type), vm.corner)
            pre.text = "${note.day}  ${note.week}"
            content.text = Html.fromHtml(note.text)
            bgDrawable.background = colorDrawable

            // Opens the editor for this note by id. writeBoardType 2 is passed as is.
            view.setOnClickListener {
                startActivity(
                    NoteWriteActivity::class.java
                    , Bundle().apply {
                        putInt("dataId", note.id)
                        putInt("writeBoardType", 2)
                    }
                )
            }
        }
        // Takes its span count from vm.column at creation, and refreshColumn changes it later.
        recyclerViewLayoutManager = CenterLayoutManager(this, vm.column)
        binding.noteRecy.layoutManager = recyclerViewLayoutManager
        binding.noteRecy.adapter = adapter
        vm.refreshNoteList()
    }

    /**
     * The cast needs the CenterLayoutManager from initRecy to be a GridLayoutManager, or it
     * throws. Posting the scroll runs it after the grid lays out with its new span count.
     */
    private fun refreshColumn() {
        (binding.noteRecy.layoutManager as GridLayoutManager).spanCount = vm.column
        binding.noteRecy.post {
            binding.noteRecy.scrollToPosition(0)
        }
        vm.refreshNoteList()
    }

    override fun onObserve() {
        vm.needUpdateApk.observe(this, {
            if (it)
                showUpdateApKDialog()
        })

        // A non-empty list skips the toast, but an empty list still clears the adapter.
        vm.noteList.observe(this, {
            if (it.isEmpty())
                toast("该月没有找到有记录的日历便贴！")
            adapter.replaceAll(it)
            // Posted so it runs after replaceAll's layout. It uses the selected day of month
            // (selectDate[2]) as the target adapter position.
            binding.noteRecy.post {
                recyclerViewLayoutManager.smoothScrollToPosition(binding.noteRecy, RecyclerView.State(), vm.selectDate[2])
            }
        })

        vm.tips.observe(this, {
            toast(it)
        })
    }

    /**
     * Fills the shared confirm layout with update text from vm.newVersionTips. Confirm opens the
     * download page through an ACTION_VIEW intent, and both buttons close the dialog.
     */
    private fun showUpdateApKDialog() {
        val alertDialog: AlertDialog
        val builder = AlertDialog.Builder(this)
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.dialog_text_confirm, null, false)
        builder.setView(contentView)
        alertDialog = builder.create()
        val title: TextView = contentView.findViewById(R.id.dialog_confirm_title)
        val content: TextView = contentView.findViewById(R.id.dialog_confirm_content)
        val confirm: TextView = contentView.findViewById(R.id.dialog_confirm_confirm)
        val cancel: TextView = contentView.findViewById(R.id.dialog_confirm_cancel)

        confirm.text = "更新"
        cancel.text = "取消"
        title.text = "更新"
        content.text = vm.newVersionTips
        confirm.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.coolapk.com/apk/277139")
            startActivity(intent)
            alertDialog.dismiss()
        }
        cancel.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * The picker's listener loads the picked date, while confirm jumps to the current time. The
     * cancel button is hidden, so the dialog closes only by a choice or by the system.
     */
    private fun initCalendarDialog() {
        calenderDialog = Dialog(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_datapick, null, false)
        calenderDialog.setContentView(dialogView)
        val datePicker = dialogView.findViewById<DatePicker>(R.id.dialog_datePicker)
        val confirm = dialogView.findViewById<TextView>(R.id.dialog_data_pick_confirm)
        val cancel = dialogView.findViewById<TextView>(R.id.dialog_data_pick_cancel)

        confirm.text = "跳转今日"
        cancel.visibility = View.GONE

        // minDate and maxDate are set from vm.dateRound in milliseconds before init, so the picker
        // cannot pick outside that range.
        datePicker.run {
            val sd = vm.selectDate
            val dr = vm.dateRound
            minDate = dr[0]
            maxDate = dr[1]
            // DatePicker months are zero-based while selectDate holds 1-based months. For example,
            // selectDate {2024, 3, 15} starts the picker on month index 2, and picking it passes
            // back {2024, 3, 15}.
            init(
                sd[0], sd[1] - 1, sd[2]
            ) { _, year, month, dayOfMonth ->
                vm.updateSelectDate(intArrayOf(year, month + 1, dayOfMonth))
                vm.refreshNoteList()
                calenderDialog.hide()
            }

        }

        // The current time is passed as a long, an overload separate from the IntArray one the
        // picker uses.
        confirm.setOnClickListener {
            vm.updateSelectDate(System.currentTimeMillis())
            vm.refreshNoteList()
            calenderDialog.hide()
        }
    }

    /**
     * Builds a full-width bottom dialog with three column choices. Each saves the count, updates
     * the header icon, then calls refreshColumn, which reads the saved vm.column.
     */
    private fun initColumnChooseDialog() {
        columnDialog = Dialog(this, R.style.BottomDialog)
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.dialog_choose_column, null, false)
        columnDialog.setContentView(contentView)
        // The window is taken as non-null once the content view is set. Width is set through a
        // copy of the attributes so the change takes effect.
        columnDialog.window!!.run {
            setGravity(Gravity.BOTTOM)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }

        val c1 = contentView.findViewById<FrameLayout>(R.id.column_1)
        val c2 = contentView.findViewById<FrameLayout>(R.id.column_2)
        val c3 = contentView.findViewById<FrameLayout>(R.id.column_3)

        c1.setOnClickListener {
            vm.saveColumn(1)
            columnDialog.dismiss()
            binding.chooseColumnLogo.setImageResource(R.mipmap.column_1)
            refreshColumn()
        }
        c2.setOnClickListener {
            vm.saveColumn(2)
            columnDialog.dismiss()
            binding.chooseColumnLogo.setImageResource(R.mipmap.column_2)
            refreshColumn()
        }
        c3.setOnClickListener {
            vm.saveColumn(3)
            columnDialog.dismiss()
            binding.chooseColumnLogo.setImageResource(R.mipmap.column_3)
            refreshColumn()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_note
}
