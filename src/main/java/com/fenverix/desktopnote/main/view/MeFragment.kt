/*
 * Sets up the click handlers in initViews and the observers in initData, which also starts loading
 * the tips. MeViewModel does the work and reports through LiveData: the settings fill the tips
 * card, the update result either passes to MainViewModel or shows a toast, and messages become
 * toasts. Importing goes through the system document picker and returns through onActivityResult.
 */
package com.fenverix.desktopnote.main.view

import android.app.Activity
import android.content.Intent
import android.net.Uri

import app.helper.showToast

import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.about.AboutActivity
import com.fenverix.desktopnote.backup.BackupActivity
import com.fenverix.desktopnote.main.viewmodel.MainViewModel
import com.fenverix.desktopnote.main.viewmodel.MeViewModel

import kotlinx.android.synthetic.main.fragment_me.*

import com.example.libui.showIf

/**
 * The "me" tab: tips from the cloud settings, importing template files, the update check,
 * feedback, and the entries to backup and about.
 */
class MeFragment : BaseFragment() {

    /**
     * Lazy, so the view model is first fetched when initData observes it or when a click uses it.
     */
    private val viewModel by lazy { getFragmentViewModel(MeViewModel::class.java) }

    override fun getLayoutRes() = R.layout.fragment_me

    override fun initViews() {
        btn_import.setOnClickListener { pickTemplateFiles() }
        ll_apk.setOnClickListener { viewModel.checkUpdateApp() }
        ll_feed_back.setOnClickListener {
            FeedbackDialog().show(childFragmentManager, "feedback")
        }
        ll_back_up.setOnClickListener { launchActivity(BackupActivity::class.java) }
        ll_about.setOnClickListener { launchActivity(AboutActivity::class.java) }
    }

    override fun initData() {
        viewModel.settingsLiveData.observe(this) { settings ->
            // The tips card shows only when the settings carry a tip.
            ll_tips.showIf(settings.tips.isNotEmpty())
            tv_tips_title.text = settings.title
            tv_tips_text.text = settings.tips
        }
        viewModel.updateLiveData.observe(this) { hasUpdate ->
            // The main screen's view model shows the update dialog and runs the download.
            if (hasUpdate) {
                getActivityViewModel(MainViewModel::class.java).checkUpdateApp()
            } else {
                showToast("已是最新版本")
            }
        }
        // Every message the view model posts is shown as a toast.
        viewModel.getMessageLiveData().observe(this) { showToast(it) }
        viewModel.loadTips()
    }

    /**
     * Lets the user pick one or more JSON template files; they are imported in onActivityResult.
     */
    private fun pickTemplateFiles() {
        // CATEGORY_OPENABLE limits the picker to files that can be opened as streams, and
        // EXTRA_ALLOW_MULTIPLE lets the user pick several at once.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("application/json")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(intent, REQUEST_IMPORT_TEMPLATE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other requests, a cancelled pick or a missing result intent end here, and nothing is
        // imported.
        if (requestCode != REQUEST_IMPORT_TEMPLATE || resultCode != Activity.RESULT_OK || data == null) return
        // Several picked files come as clip data, a single one as the intent's data.
        val clip = data.clipData
        // Three picked files give clip items 0 to 2 and so three URIs; with no clip and no data
        // URI the list is empty.
        val uris: List<Uri> = if (clip != null) {
            (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        } else {
            listOfNotNull(data.data)
        }
        if (uris.isNotEmpty()) viewModel.importTemplate(uris)
    }

    companion object {
        /**
         * The value only has to differ from this fragment's other request codes, so that
         * onActivityResult can tell this result apart.
         */
        private const val REQUEST_IMPORT_TEMPLATE = 101
    }
}
