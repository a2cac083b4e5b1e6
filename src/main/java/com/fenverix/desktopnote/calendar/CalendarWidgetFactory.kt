/*
 * Builds one RemoteViews cell per calendar note for a widget list. loadData fetches the notes
 * through a fresh CalendarWidgetViewModel and keeps it. getItemView then reads the column count,
 * text size, colours, item height and current day from that model to lay out and style each cell,
 * so loadData must run before any cell is built. Each cell gets padding by column, date text, an
 * optional extra day label, note text, a drawn background bitmap, a today marker and a click
 * fill-in intent.
 */
package com.fenverix.desktopnote.calendar

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.calendar.util.CalendarUtil
import com.fenverix.desktopnote.calendar.viewmodel.CalendarWidgetViewModel
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.factory.BaseItemFactory
import com.fenverix.libmodel.model.CalendarNote
import kotlin.math.min

/**
 * 便签日历Widget的适配器
 */
class CalendarWidgetFactory(private val context: Context): BaseItemFactory(context) {

    /**
     * Set only by loadData; while it is null, getItemView returns an error placeholder instead of
     * a cell.
     */
    private var viewModel: CalendarWidgetViewModel? = null

    override suspend fun loadData(): List<CalendarNote> {
        val model = CalendarWidgetViewModel()
        viewModel = model
        return model.loadCalendarList()
    }

    override fun getItemView(dataList: List<CalendarNote>, position: Int): RemoteViews {
        val calendarNote = dataList[position]
        val viewModel = viewModel ?: return WidgetHelper.getEmptyView(context, "加载数据失败")
        viewModel.run {
            val column: Int = this.column
            val views = RemoteViews(context.packageName, R.layout.item_calendar)
            // 列间距按12dp在每列左右两侧平分
            var left =
                (column - 1) * 12f / (2 * (column - 1)).toFloat()
            var right = left
            // position % column is the cell's index within its row. With 3 columns, left starts at
            // 2*12/4 = 6 dp; position 5 gives index 2, the last column, so its right padding drops
            // to 0, while position 3 gives index 0 and loses its left padding.
            if ((position % column) + 1 == column) {
                //当前是这一行的最后一列
                right = 0f
            }
            if ((position % column) == 0) {
                //当前是这一行的第一列
                left = 0f
            }

            // Body and text get the same side padding so the text lines up inside the background;
            // only the body adds 20 dp below to space the rows apart.
            views.setViewPadding(
                R.id.note_body,
                SizeUtil.dp2px(left), 0,
                SizeUtil.dp2px(right), SizeUtil.dp2px(20f)
            )
            views.setViewPadding(
                R.id.note_text,
                SizeUtil.dp2px(left), 0,
                SizeUtil.dp2px(right), 0
            )

            // The day is zero-padded to two digits, so day 7 shows as "07", two spaces, then the
            // week text.
            views.setTextViewText(
                R.id.note_time,
                String.format("%02d", calendarNote.day) + "  " + calendarNote.week
            )

            // The 3-column layout hides the extra day label. Otherwise the label shows the second
            // element CalendarUtil.getChinaDayString returns for the note's creation time, in the
            // text colour with alpha set to 200.
            if (column == 3) {
                views.setViewVisibility(R.id.note_china_day, View.GONE)
            } else {
                views.setViewVisibility(R.id.note_china_day, View.VISIBLE)
                views.setTextViewText(
                    R.id.note_china_day,
                    CalendarUtil.getChinaDayString(calendarNote.createTime)[1]
                )
                views.setTextColor(
                    R.id.note_china_day,
                    ColorUtil.setColorAlpha(viewModel.textColor, 200)
                )
            }
            // The note text is parsed as HTML in compact mode and sized in dip from the model. The
            // colour string must be parseable by Color.parseColor, or that call throws
            // IllegalArgumentException.
            views.setTextViewText(R.id.note_text, Html.fromHtml(calendarNote.text, Html.FROM_HTML_MODE_COMPACT))
            views.setTextViewTextSize(
                R.id.note_text, TypedValue.COMPLEX_UNIT_DIP,
                viewModel.textSize.toFloat()
            )
            views.setTextColor(R.id.note_text, Color.parseColor(viewModel.textColor))
            views.setTextColor(R.id.note_time, Color.parseColor(viewModel.textColor))

            // The background is painted into a bitmap of bgWidget by bgHeight pixels, and
            // ColorDrawable's second argument is a tenth of the shorter side, so 300 by 200 px
            // gives 20.
            val bgWidget = viewModel.getBgWidget(column)
            val bgHeight = SizeUtil.dp2px(viewModel.itemHeight)
            val drawable = ColorDrawable(
                viewModel.getBgColor(calendarNote.backgroundColor),
                min(bgWidget, bgHeight) / 10f
            )
            drawable.setSize(bgWidget, bgHeight)
            views.setImageViewBitmap(R.id.note_background, drawable.bitmap)

            // The today marker shows only when the note's day of month equals the model's today.
            if (today == calendarNote.day) {
                views.setViewVisibility(R.id.iv_today_logo, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.iv_today_logo, View.GONE)
            }

            // The launcher merges this fill-in intent with the list's click template, so only the
            // note id and the extras are set here.
            val intent = Intent()
            //点击进便签编辑界面
            intent.putExtra("dataId", calendarNote.id)
            intent.putExtra("writeBoardType", 101)
            intent.putExtra("key_is_from_desktop", true)
            views.setOnClickFillInIntent(R.id.note_body, intent)
            return views
        }
    }
}
