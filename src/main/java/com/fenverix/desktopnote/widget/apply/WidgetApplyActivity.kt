/*
 * Hosts a ShelfFragment for the app widget id carried by the launching intent, and on finish hides
 * its own task from the recents list.
 */
package com.fenverix.desktopnote.widget.apply

import android.app.ActivityManager
import android.appwidget.AppWidgetManager

import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.view.ShelfFragment

class WidgetApplyActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_widget
    }

    override fun initView() {
        super.initView()
        // Falls back to 0 when there is no intent or no widget id extra, so the fragment then gets
        // 0 as its id.
        val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
        // Replaces a shelf that the system restored, so there is only ever one.
        val shelfFragment = ShelfFragment(appWidgetId)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_shelf_container, shelfFragment, "shelf_fragment")
            .show(shelfFragment).commit()
    }

    override fun finish() {
        getSystemService(ActivityManager::class.java).appTasks.let { tasks ->
            //从列表中隐藏
            if (tasks.isNotEmpty()) {
                // Only the first app task is marked; with no tasks, finish goes ahead without
                // touching recents.
                tasks[0].setExcludeFromRecents(true)
            }
        }
        super.finish()
    }
}
