/*
 * Shows the timetable grid and drives the login-and-fetch flow of a TableVm. onCreate binds the
 * layout and view model, attaches observers, then sets up the grid; refreshData runs during setup
 * and again on every resume, and each tables result replaces the adapter's contents. A needLogin
 * signal reveals requestCondition; a successful login hides it and calls requestClass, and when
 * requestClassMessage equals the success text, saveTables persists the fetched tables. Tapping a
 * cell opens TableWriteActivity with the clicked index as tableId.
 */
package com.fenverix.desktopnote.ui.timetable

import android.os.Bundle
import android.view.View
import android.widget.GridView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.base.BaseActivity
import com.fenverix.desktopnote.databinding.ActivityTimeTableBinding
import com.fenverix.desktopnote.util.toast

class TimeTableActivity : BaseActivity() {
    private lateinit var binding: ActivityTimeTableBinding
    private lateinit var vm: TableVm
    private lateinit var adapter: TableAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_time_table)
        vm = ViewModelProvider(this)[TableVm::class.java]
        adapter = TableAdapter()
        binding.lifecycleOwner = this
        binding.vm = vm
        initObserve()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the grid whenever the activity returns to the foreground, for example after
        // TableWriteActivity closes.
        vm.refreshData()
    }

    private fun initView() {
        resetStatusBar(2, binding.statusBar)
        initRecy()
        binding.toolbarLeft.setOnClickListener { onBackPressed() }
        binding.getClassBt.setOnClickListener { vm.requestToken() }
        binding.loginBt.setOnClickListener { vm.login() }
    }

    private fun initObserve() {
        vm.tables.observe(this) {
            adapter.replaceAll(it)
        }
        vm.needLogin.observe(this) {
            if (it) {
                "请重新登录教务系统".toast()
                binding.requestCondition.visibility = View.VISIBLE
            }
        }
        vm.loginSuccess.observe(this) {
            if (it) {
                "登录成功".toast()
                binding.requestCondition.visibility = View.GONE
                vm.requestClass()
            } else {
                "登录失败，账号不存在或密码错误".toast()
            }
        }
        vm.requestClassMessage.observe(this) {
            it.toast()
            // Only an exact match with the success message triggers saving; any other message is
            // just shown as a toast.
            if (it == "查询课表成功") {
                vm.saveTables()
            }
        }
    }

    private fun initRecy() {
        adapter.setItemClickListener { view, i ->
            startActivity(TableWriteActivity::class.java, bundleOf("tableId" to i))
        }
        val mGridView = findViewById<GridView>(R.id.grid_view)
        mGridView.numColumns = vm.column
        mGridView.adapter = adapter
        vm.refreshData()
    }
}
