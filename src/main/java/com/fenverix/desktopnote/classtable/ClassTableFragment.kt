/*
 * Shows the stored timetable as a grid and drives the flow that logs in and fetches a fresh
 * timetable. initView builds the grid and wires a button that asks the view model for a token, and
 * onStart reloads the data. onObserve turns view model events into UI changes: a new list resizes
 * the grid to 5 or 7 columns and replaces the adapter contents, needLogin opens the login page in
 * the embedded WebView, and a successful login hides it and requests the classes. Tapping a cell
 * opens the write board for that entry.
 */
package com.fenverix.desktopnote.classtable

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.example.libui.setVisible
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.toast
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.writeboard.view.WriteBoardActivity
import com.fenverix.libmodel.model.ClassTable
import com.fenverix.libmodel.repository.SettingRepository
import kotlinx.android.synthetic.main.fragment_class_table.*

class ClassTableFragment : BaseFragment() {
    private val adapter: BaseAdapter<ClassTable> = BaseAdapter(R.layout.item_time_table)
    private val viewModel by lazy { getViewModel(ClassTableViewModel::class.java) }
    private val webViewClient by lazy { ClassWebViewClient(viewModel) }
    override fun getLayoutId(): Int = R.layout.fragment_class_table
    override fun initView() {
        super.initView()
        // The fetch button is only offered when the showClass setting is on.
        if (SettingRepository.showClass) {
            get_class_bt.visibility = View.VISIBLE
        } else {
            get_class_bt.visibility = View.GONE
        }
        initRecy()
        get_class_bt.setOnClickListener {
            viewModel.requestToken()
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment becomes visible, so the grid picks up changes made on
        // other screens, such as the write board opened from a cell.
        viewModel.refreshData()
    }

    private fun initWebView() {
        // JavaScript is enabled for the login page, and the shared client is built with the view
        // model so results from the page can reach it.
        webView_class.settings.let {
            webView_class.visibility = View.VISIBLE
            it.javaScriptEnabled = true
            webView_class.webViewClient = webViewClient
            webView_class.loadUrl(viewModel.loginUrl)
        }
    }

    override fun onObserve() {
        viewModel.tables.observe(this) { tables ->
            saturday_tv.setVisible(viewModel.showWeek)
            sunday_tv.setVisible(viewModel.showWeek)
            (recycler_view.layoutManager as? GridLayoutManager)?.spanCount =
                viewModel.column
            this@ClassTableFragment.adapter.replaceAll(tables)
        }
        viewModel.needLogin.observe(this) {
            if (it) {
                toast("请重新登录教务系统")
                initWebView()
            }
        }
        viewModel.loginSuccess.observe(this) {
            if (it) {
                toast("登录成功")
                webView_class.visibility = View.GONE
                // Classes are requested only after login, since the request needs the token the
                // login stored.
                viewModel.requestClass()
            } else {
                toast("登录失败，账号不存在或密码错误")
            }
        }
        viewModel.requestClassMessage.observe(this) {
            toast(it)
        }
    }

    private fun initRecy() {
        adapter.setOnBindListener { list, itemView, position ->
            val bean = list[position]
            itemView.findViewById<TextView>(R.id.class_text).text =
                Html.fromHtml(bean.text, Html.FROM_HTML_MODE_COMPACT)
            itemView.findViewById<RelativeLayout>(R.id.class_body).apply {
                // Color.parseColor throws on a string it cannot read, so a bad backgroundColor
                // value fails while the row is bound.
                background = ColorDrawable(viewModel.getBgColor(bean.backgroundColor), 0f)
                setOnClickListener {
                    val intent = Intent(activity, WriteBoardActivity::class.java)
                    // Only the id is passed, so the write board works from that identifier.
                    intent.putExtra("dataId", bean.id)
                    intent.putExtra("writeBoardType", 104)
                    startActivity(intent)
                }
            }
        }
        rl_class_table.setPadding(SizeUtil.dp2px(16f), SizeUtil.dp2px(10f), SizeUtil.dp2px(16f), 0)
        recycler_view.adapter = this@ClassTableFragment.adapter
        // showWeek is still false on first setup, so the grid starts at 5 columns until the first
        // list arrives.
        recycler_view.layoutManager = GridLayoutManager(activity, viewModel.column)
    }
}
