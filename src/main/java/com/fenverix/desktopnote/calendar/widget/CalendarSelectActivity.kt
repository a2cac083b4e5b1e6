/*
 * Lets the user pick one of four calendar widget layouts. The pick updates the calendar template's
 * widget of type 101, and the view model saves the template; when saveFlag fires, the activity
 * returns RESULT_OK with the template path and closes.
 */
package com.fenverix.desktopnote.calendar.widget

import android.app.Activity
import android.content.Intent
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.apply.LayoutSelectFragment

class CalendarSelectActivity : BaseActivity() {
    private val viewModel by lazy { getViewModel(CalendarSelectViewModel::class.java) }

    private val imgList = listOf(
        R.drawable.ic_ex_calendar_1,
        R.drawable.ic_ex_calendar_2,
        R.drawable.ic_ex_calendar_3,
        R.drawable.ic_ex_calendar_4
    )

    /**
     * The template is parsed once when the activity is built; if it is null, widgetItem is null
     * and a pick changes no layout fields.
     */
    private var template = TemplateHelper.parseTemplate(TemplateHelper.getCalendarPath())
    private val widgetItem = template?.widgets?.find { it.widgetType==101 }

    override fun getLayoutId(): Int {
        return R.layout.activity_calendar_select
    }

    override fun initView() {
        super.initView()
        // The callback gets the zero-based index of the pick: index 0 gives column 1 with 4 recent
        // days, and index 2 gives column 3 with 6 recent days.
        val selectFragment = LayoutSelectFragment(imgList) {
            widgetItem?.calendar?.column = it+1
            widgetItem?.calendar?.showRecentDays = if (it == 2) 6 else 4
            viewModel.saveTemplate(template)
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, selectFragment, "CalendarSelectActivity")
            .commit()


    }

    override fun onObserve() {
        super.onObserve()
        // Any emission counts as a finished save; the emitted value is not read.
        viewModel.saveFlag.observe(this){
            val intent = Intent()
            intent.putExtra("template_path",TemplateHelper.getCalendarPath())
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }
}
