/*
 * Hosts the calendar and class-table config fragments in their two containers. Every way out goes
 * through onBackPressed: the back icon, the done view and the system back key. It broadcasts an
 * update for all widgets before leaving, so edits made in either fragment reach the desktop
 * widgets.
 */
package com.fenverix.desktopnote.widget.config

import android.widget.ImageView

import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.calendar.CalendarConfigFragment
import com.fenverix.desktopnote.classtable.ClassTableConfigFragment
import com.fenverix.desktopnote.widget.WidgetHelper

class BaseConfigActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_base_config
    }

    override fun initView() {
        super.initView()
        val calendarFragment = CalendarConfigFragment()
        val classTableFragment = ClassTableConfigFragment()
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fl_calendar_config, calendarFragment, "calendarConfigFragment")
            add(R.id.fl_class_config, classTableFragment, "classTableConfigFragment")
            show(calendarFragment)
            show(classTableFragment)
            commit()
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.tv_done).setOnClickListener {
            onBackPressed()
        }

    }

    override fun onBackPressed() {
        // The broadcast is sent before super, which may finish the activity.
        WidgetHelper.sentUpdateAllWidgetBroadcast()
        super.onBackPressed()
    }
}
