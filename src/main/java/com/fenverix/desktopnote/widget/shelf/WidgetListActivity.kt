/*
 * Hosts a WidgetListFragment for the widget id taken from the "app_widget_id" extra, which is 0
 * when the extra is missing. On finish it hides its task from recents, and on destroy it closes
 * the CloudManager zones.
 */
package com.fenverix.desktopnote.widget.shelf

import android.app.ActivityManager
import app.clouddb.CloudManager
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R

class WidgetListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_widget
    }

    override fun initFragment() {
        super.initFragment()
        val appWidgetId = intent.getIntExtra("app_widget_id", 0)
        val wv_fragment = WidgetListFragment(appWidgetId)
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragment_shelf_container, wv_fragment, "shelf_fragment")
            show(wv_fragment)
            commit()
        }
    }

    override fun finish() {
        val am = getSystemService(ActivityManager::class.java)
        val tasks = am.appTasks
        if (tasks.isNotEmpty()) {
            // Only the first entry of appTasks is marked, and an empty list skips this step.
            tasks[0].setExcludeFromRecents(true)
        }
        super.finish()
    }

    override fun onDestroy() {
        releaseResources()
        super.onDestroy()
    }
    
    private fun releaseResources() {
        val cloudManage = CloudManager
        cloudManage.closeZones()
    }
}
