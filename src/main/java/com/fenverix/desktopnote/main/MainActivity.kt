/*
 * Hosts the app's four main tabs as fragments stacked in one container and switches between them
 * by showing one and hiding the rest. The launch intent or a new intent picks the tab. A callback
 * on ClassDao triggers an app update check, and its results come back through MainViewModel's
 * LiveData to drive an update prompt and a download progress dialog. initViews adds and hides
 * every fragment before the intent's tab is selected, and onDestroy releases ClassDao.
 */
package com.fenverix.desktopnote.main

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import app.helper.showToast
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.dialog.TextConfirmDialog
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.view.HomeFragment
import com.fenverix.desktopnote.main.view.LabFragment
import com.fenverix.desktopnote.main.view.MeFragment
import com.fenverix.desktopnote.main.viewmodel.MainViewModel
import com.fenverix.desktopnote.template.edit.view.ProgressBarDialog
import com.fenverix.desktopnote.widget.shelf.WidgetListFragment
import dao.ClassDao
import com.example.libui.onClick

class MainActivity : BaseActivity() {

    /**
     * Exists only while a download is in progress; updateDownloadProgress creates it and clears
     * it.
     */
    private var progressDialog : ProgressBarDialog ?= null
    override fun getLayoutId(): Int = R.layout.activity_main

    private val viewModel: MainViewModel by lazy {
        createViewModel(MainViewModel::class.java)
    }
    /**
     * All tab fragments are created lazily, reusing any instance the fragment manager restored.
     */
    private val homeFragment by lazy {
        // Fragments are tagged with their class simple name when added, and that is the tag looked
        // up here after a restore.
        supportFragmentManager.findFragmentByTag(HomeFragment::class.simpleName) as? HomeFragment ?: HomeFragment()
    }
    private val labFragment by lazy {
        supportFragmentManager.findFragmentByTag(LabFragment::class.simpleName) as? LabFragment ?: LabFragment()
    }
    private val meFragment by lazy {
        supportFragmentManager.findFragmentByTag(MeFragment::class.simpleName) as? MeFragment ?: MeFragment()
    }
    private val widgetListFragment by lazy {
        supportFragmentManager.findFragmentByTag(WidgetListFragment::class.simpleName) as? WidgetListFragment ?: WidgetListFragment()
    }

    override fun initViews() {
        super.initViews()
        registerRefreshListener()
        // Only fragments not yet added are added, so a restored activity does not stack
        // duplicates; all four start hidden, and onNewIntent chooses the visible one afterwards.
        supportFragmentManager.beginTransaction().run {
            val contentId = R.id.fragment_container
            if (!labFragment.isAdded) add(contentId, labFragment, labFragment::class.simpleName)
            if (!widgetListFragment.isAdded) add(contentId, widgetListFragment, widgetListFragment::class.simpleName)
            if (!homeFragment.isAdded) add(contentId, homeFragment, homeFragment::class.simpleName)
            if (!meFragment.isAdded) add(contentId, meFragment, meFragment::class.simpleName)

            hide(widgetListFragment)
            hide(meFragment)
            hide(labFragment)
            hide(homeFragment)
            commit()
        }
        // Routes the launch intent through the same tab handling as a later intent, defaulting to
        // the home tab.
        onNewIntent(intent)
        findViewById<LinearLayout>(R.id.ll_home).onClick {
            selectTab("tab_home")
        }
        findViewById<LinearLayout>(R.id.ll_lab).onClick {
            selectTab("tab_lab")
        }
        findViewById<LinearLayout>(R.id.ll_shelf).onClick {
            selectTab("tab_shelf")
        }
        findViewById<LinearLayout>(R.id.ll_me).onClick {
            selectTab("tab_me")
        }
        viewModel.reportError()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.updateInfo.observe(this){br->
            showUpdateDialog(br)
        }
        viewModel.progress.observe(this){i->
            updateDownloadProgress(i)
        }
    }

    private fun showUpdateDialog(br: String?) {
        // A null message shows nothing; confirming starts the update through the view model.
        br ?: return
        TextConfirmDialog("更新提示", br, {
            viewModel.startUpdate()
        }, confirmText = "更新").show(supportFragmentManager, "showUpdateDialog")
    }

    private fun updateDownloadProgress(i: Int?) {
        // -1 means the download failed and 100 means it finished; either one closes the dialog,
        // and only failure shows a toast.
        if (i == -1 || i == 100) {
            if (progressDialog?.isVisible == true) {
                progressDialog?.dismiss()
                progressDialog = null
            }
            if (i == -1) {
                showToast("下载安装包失败")
            }
        } else {
            // Any other value updates a single dialog, created on first use, and cancelling it
            // cancels the update. Example: 0, 40, 100 shows the dialog at 0, moves it to 40, then
            // closes it.
            if (progressDialog == null) {
                progressDialog = ProgressBarDialog {
                    viewModel.cancelUpdate()
                }.apply {
                    show(supportFragmentManager, "update_app_download")
                }
            }
            progressDialog?.setProgress(i!!)
        }
    }

    override fun onDestroy() {
        // Releases ClassDao before the base class tears down.
        releaseResources()
        super.onDestroy()
    }

    private fun releaseResources() {
        ClassDao.release()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so that later reads of the activity's intent see it.
        setIntent(intent)
        // A missing tab extra selects home, and a missing second tab means none.
        val tab = intent?.getStringExtra("tab") ?: "tab_home"
        val secondTab = intent?.getStringExtra("second_tab") ?: ""
        handleTab(tab, secondTab)
    }

    fun handleTab(tab: String, secondTab: String = "") {
        selectTab(tab)
        // The second tab is passed on only for the home tab and only when it is non-empty; other
        // tabs ignore it.
        if (tab == "tab_home" && secondTab.isNotEmpty()) {
            homeFragment.onSecondTabSelected(secondTab)
        }
    }

    private fun registerRefreshListener() {
        // Each true result from ClassDao starts an app update check; false does nothing.
        ClassDao.addCallback {
            if (it) {
                viewModel.checkUpdateApp()
            }
        }
    }

    private fun selectTab(tab: String) {
        // Shows the chosen fragment, hides the other three with animation and tints only its icon
        // with the strong color; an unknown tab name changes nothing.
        val activeColor = resources.getColor(R.color.strong)
        val inactiveColor = resources.getColor(R.color.week)
        when(tab) {
            "tab_lab" -> {
                widgetListFragment.hideWithAnimation()
                meFragment.hideWithAnimation()
                homeFragment.hideWithAnimation()
                labFragment.showWithAnimation()
                findViewById<ImageView>(R.id.iv_shelf).setColorFilter(inactiveColor)
                findViewById<ImageView>(R.id.iv_home).setColorFilter(inactiveColor)
                findViewById<ImageView>(R.id.iv_lab).setColorFilter(activeColor)
                findViewById<ImageView>(R.id.iv_me).setColorFilter(inactiveColor)
            }
            "tab_home" -> {
                widgetListFragment.hideWithAnimation()
                labFragment.hideWithAnimation()
                meFragment.hideWithAnimation()
                homeFragment.showWithAnimation()
                findViewById<ImageView>(R.id.iv_shelf).setColorFilter(inactiveColor)
                findViewById<ImageView>(R.id.iv_home).setColorFilter(activeColor)
                findViewById<ImageView>(R.id.iv_lab).setColorFilter(inactiveColor)
                findViewById<ImageView>(R.id.iv_me).setColorFilter(inactiveColor)
            }
            "tab_me" -> {
                widgetListFragment.hideWithAnimation()
                homeFragment.hideWithAnimation()
                labFragment.hideWithAnimation()
                meFragment.showWithAnimation()
                findViewById<ImageView>(R.id.iv_shelf).setColorFilter(inactiveColor)
                findViewById<ImageView>(R.id.iv_home).setColorFilter(inactiveColor)
                findViewById<ImageView>(R.id.iv_lab).setColorFilter(inactiveColor)
                findViewById<ImageView>(R.id.iv_me).setColorFilter(activeColor)
            }
            "tab_shelf" -> {
                widgetListFragment.showWithAnimation()
                labFragment.hideWithAnimation()
                meFragment.hideWithAnimation()
                homeFragment.hideWithAnimation()
                findViewById<ImageView>(R.id.iv_shelf).setColorFilter(activeColor)
                findViewById<ImageView>(R.id.iv_home).setColorFilter(inactiveColor)
                findViewById<ImageView>(R.id.iv_lab).setColorFilter(inactiveColor)
                findViewById<ImageView>(R.id.iv_me).setColorFilter(inactiveColor)
            }
        }
    }
}
