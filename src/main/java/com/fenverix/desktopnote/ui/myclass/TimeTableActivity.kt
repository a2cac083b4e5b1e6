/*
 * Shows a grid timetable of entries held by TableVm and keeps it in step with the view model's
 * LiveData. The base class hooks split the setup: initField creates the view model, adapter and
 * web view client, initView wires the buttons and the grid, and onObserve reacts to view model
 * changes. When the view model reports that login is needed, a WebView opens the login page. A
 * successful login hides it and requests the class data, and each new table list refills the grid
 * and notifies two widget receivers.
 */
package com.fenverix.desktopnote.ui.myclass

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.fenverix.desktopnote.base.BindingActivity
import com.fenverix.desktopnote.base.MyAdapter
import com.fenverix.common.util.toast
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.databinding.ActivityTimeTableBinding
import com.fenverix.desktopnote.model.bean.TimeTable
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.ui.note.NoteWriteActivity

class TimeTableActivity : BindingActivity<ActivityTimeTableBinding>() {
    private lateinit var webViewClient: ClassWebViewClient
    private lateinit var adapter: MyAdapter<TimeTable>
    lateinit var vm: TableVm

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so that changes made while the activity was in the background
        // show on return.
        vm.refreshData()
    }

    override fun initWindow() {
        super.initWindow()
        resetStatusBar(2, binding.statusBar)
    }

    override fun initField() {
        super.initField()
        // ViewModelProvider scopes the view model to this activity, so it survives configuration
        // changes.
        vm = ViewModelProvider(this).get(TableVm::class.java)
        adapter = MyAdapter(R.layout.list_time_table)
        binding.vm = vm
        // The client shares this same vm instance and is created once, then reused by every
        // initWebView call.
        webViewClient = ClassWebViewClient(vm)
    }

    override fun initView() {
        if (SettingRepository.getShowClass()) {
            binding.getClassBt.visibility = View.VISIBLE
        } else {
            binding.getClassBt.visibility = View.GONE
        }

        // This only hides or shows the Saturday and Sunday headers; the grid width comes
        // separately from vm.column in initRecy.
        if (vm.showWeek) {
            binding.saturdayTv.visibility = View.VISIBLE
            binding.sundayTv.visibility = View.VISIBLE
        } else {
            binding.saturdayTv.visibility = View.GONE
            binding.sundayTv.visibility = View.GONE
        }

        initRecy()

        binding.toolbarLeft.setOnClickListener {
            onBackPressed()
        }
        binding.getClassBt.setOnClickListener {
            vm.requestToken()
        }
        binding.loginBt.setOnClickListener {
            vm.login()
        }
    }

    private fun initWebView() {
        binding.webViewClass.apply {
            val webSettings = settings
            visibility = View.VISIBLE
            // Settings are applied before loadUrl so that the first page load already uses them.
            webSettings.javaScriptEnabled = true
            webViewClient = this@TimeTableActivity.webViewClient
            loadUrl(vm.loginUrl)
        }
    }

    override fun onObserve() {
        vm.tables.observe(this, Observer {
            adapter.replaceAll(it)
            //通知桌面部件更新
            val refreshIntent = Intent(this, ClassWidget::class.java)
            // Both receivers get the same action string, and each broadcast is addressed to its
            // widget class explicitly.
            refreshIntent.action = "refreshClassWidget"
            sendBroadcast(refreshIntent)

            val refreshIntent2 = Intent(this, ClassWithWeekWidget::class.java)
            refreshIntent2.action = "refreshClassWidget"
            sendBroadcast(refreshIntent2)
        })

        vm.needLogin.observe(this, Observer {
            // Only true opens the login page; false is ignored.
            if (it) {
                toast("请重新登录教务系统")
                initWebView()
            }
        })

        vm.loginSuccess.observe(this, Observer {
            if (it) {
                toast("登录成功")
                binding.webViewClass.visibility = View.GONE
                // The WebView is hidden first, and class data is requested only after a successful
                // login.
                vm.requestClass()
            } else
                toast("登录失败，账号不存在或密码错误")
        })

        vm.requestClassMessage.observe(this, Observer {
            toast(it)
        })

    }


    private fun initRecy() {
        adapter.setOnBindListener { list, holder, position ->
            val time = list[position]
            val textView = holder.itemView.findViewById<TextView>(R.id.class_text)
            textView.text = Html.fromHtml(time.text)
            val drawable = holder.itemView.findViewById<RelativeLayout>(R.id.class_body)
            // The background colour depends on the entry's type, as chosen by vm.getBgColor.
            drawable.background = ColorDrawable(vm.getBgColor(time.type), 0f)
            drawable.setOnClickListener {
                val bundle = Bundle()
                // A tap opens the note editor with this entry's id as dataId and writeBoardType 3.
                bundle.putInt("dataId", time.id)
                bundle.putInt("writeBoardType", 3)
                startActivity(NoteWriteActivity::class.java, bundle)
            }
        }
        // The column count is read once here, so later changes to vm.column do not resize the
        // grid.
        val layoutManager = GridLayoutManager(this, vm.column)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager
        // Data is requested only after the adapter and layout manager are attached.
        vm.refreshData()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_time_table
    }
}
