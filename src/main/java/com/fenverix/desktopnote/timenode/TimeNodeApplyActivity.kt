/*
 * Activity that shows the activity_calendar_select layout; its initView only calls the base
 * version.
 */
package com.fenverix.desktopnote.timenode

import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R

class TimeNodeApplyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_calendar_select
    }

    override fun initView() {
        super.initView()
    }
}
