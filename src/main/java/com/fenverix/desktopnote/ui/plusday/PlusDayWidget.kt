/*
 * Draws home-screen widgets that show how many whole days have passed since a stored start time.
 * Each widget id keys one record in PlusDayRepository. onUpdate and onAppWidgetOptionsChanged both
 * end in updateAppWidget, which reads that record synchronously, picks a layout, renders a colored
 * background bitmap sized to the widget and sets a tap to open CountDayActivity. The
 * "refreshPlusDayWidget" broadcast re-applies each widget's current options, which sends every
 * instance back through onAppWidgetOptionsChanged with its real size.
 */
package com.fenverix.desktopnote.ui.plusday

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.model.repository.PlusDayRepository
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.ui.countday.CountDayActivity
import com.fenverix.desktopnote.util.BackgroundUtil
import com.fenverix.desktopnote.util.TimeUtil
import java.util.Calendar
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class PlusDayWidget : AppWidgetProvider(){
    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        if (intent!!.action=="refreshPlusDayWidget"){
            val appWidgetManager=AppWidgetManager.getInstance(context)
            val widgetIds=appWidgetManager.getAppWidgetIds(ComponentName(context,
                PlusDayWidget::class.java))
            widgetIds.forEach {
                appWidgetManager.updateAppWidgetOptions(it,appWidgetManager.getAppWidgetOptions(it))
            }

        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetId ->
            appWidgetId.let {
                updateAppWidget(context, appWidgetManager, it)
            }
        }
    }



    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        if (newOptions != null) {
            appWidgetId.let {
                updateAppWidget(context, appWidgetManager, it,newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT))
            }
        }
    }

    private fun updateAppWidget(context: Context,
                                appWidgetManager: AppWidgetManager,
                                appWidgetId: Int,mWidth:Int=110,mHeight:Int=50){
        // runBlocking holds the calling thread until the read finishes, and a widget id with no
        // record is left as it was.
        val day=runBlocking (Dispatchers.IO){
            PlusDayRepository.loadPlusDayById(appWidgetId)
        }?:return
        var width=mWidth
        var height=mHeight

        // A width of 10 dp or less, such as the 0 that Bundle.getInt returns for a missing key,
        // falls back to 110x110 for the square plus_day_widget2 layout or 110x50 for the others.
        if (width <= 10){
            if (day.layoutId!=R.layout.plus_day_widget2){
                width=110
                height=50
            }else{
                width=110
                height=110
            }
        }

        val name=day.name
        val text="${getPlusDay(day.startTime)}"

        // A layoutId of -1 means no layout was chosen, so plus_day_widget is used.
        val views = RemoteViews(context.packageName, if (day.layoutId != -1) day.layoutId else R.layout.plus_day_widget)
        views.setTextViewText(R.id.name, name)
        views.setTextViewText(R.id.remainDay, text)

        val scale: Float = context.resources.displayMetrics.density
        // This converts dp to pixels with rounding; for example, 110 dp at density 2.75 gives
        // 302.5 + 0.5, which is 303 px.
        val widthPx = (width * scale + 0.5f).toInt()
        val heightPx=(height * scale + 0.5f).toInt()

        val minSide=min(widthPx,heightPx)
        // r is a ninth of the shorter side, for example 100 px gives about 11.1, so it grows with
        // the widget.
        val r=minSide/9f
        val drawable = ColorDrawable(getBgColor(day.colorType), r)
        // The square layout draws a square on the shorter side and also shows the start date.
        if (day.layoutId!=R.layout.plus_day_widget2){
            drawable.setSize(widthPx,heightPx)
        }else{
            drawable.setSize(minSide,minSide)
            views.setTextViewText(R.id.targetTime,TimeUtil.getDataByMs(day.startTime,"yyyy-MM-dd"))
        }
        views.setImageViewBitmap(R.id.count_day_bg,drawable.getBitmap())

        val intent= Intent(context, CountDayActivity::class.java)
        intent.putExtra("appWidgetId", appWidgetId)
        // Using appWidgetId as the request code keeps each widget's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT cannot overwrite another widget's appWidgetId extra.
        val pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        views.setOnClickPendingIntent(R.id.body,pendingIntent)

        appWidgetManager.updateAppWidget(appWidgetId,views)
    }


    private fun getPlusDay(startTime:Long):Int{
        val curDate = Calendar.getInstance()
        val year = curDate.get(Calendar.YEAR)
        val month = curDate.get(Calendar.MONTH)
        val day = curDate.get(Calendar.DAY_OF_MONTH)
        // Both this reference and the saved start use 00:00:01, so whole-day gaps divide evenly.
        curDate.set(year, month, day, 0, 0, 1)

        // milliseconds per day
        val diff=(curDate.timeInMillis-startTime)/8.64E7

        // rint rounds to the nearest integer. A start of yesterday at 00:00:01 gives 1.0, which is
        // 1, and a 23-hour day across a clock change gives about 0.958, which still rounds to 1. A
        // future start gives a negative count.
        return Math.rint(diff).toInt()
    }

    private fun getBgColor(type:Int):Int{
        // The color from BackgroundUtil.getBgColor has the note-widget alpha setting applied, so
        // the widget background follows that setting.
        val bgColor=BackgroundUtil.getBgColor(type)
        return BackgroundUtil.setColorAlpha(bgColor, SettingRepository.getNoteWidgetAlpha())
    }
}
