/*
 * Shows one note per widget instance: each instance loads the note whose id is derived from its
 * widget id, draws the note's HTML text over a bitmap tinted by note type and the widget alpha
 * setting, and opens NoteWriteActivity for that note when tapped. Drawing starts from onUpdate at
 * a default 200x200 size or from onAppWidgetOptionsChanged with the host's minimum size. A
 * "refreshMark" broadcast re-sends each instance's current options, so the options-changed path
 * redraws it at its real size.
 */
package com.fenverix.desktopnote.ui.note

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.RemoteViews
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.repository.NoteRepository
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.util.BackgroundUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class MarkWidget : AppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        // A null intent makes the !! throw before the action is checked.
        if (intent!!.action == "refreshMark") {
            //主动刷新
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(
                    ComponentName(context, MarkWidget::class.java)
            )
            appWidgetIds.forEach {
                // The options are posted back unchanged; the framework then delivers an
                // options-changed broadcast, which redraws this instance through
                // onAppWidgetOptionsChanged with its stored size.
                appWidgetManager.updateAppWidgetOptions(it, appWidgetManager.getAppWidgetOptions(it))
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            updateAppWidget(context, appWidgetManager, it)
        }
    }

    /**
     * width and height size the background bitmap; onUpdate passes neither, so it draws at
     * 200x200.
     */
    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, width: Int = 200, height: Int = 200) {
        // runBlocking holds the receiving thread until the IO-dispatcher load returns, so the
        // views below are built from the loaded note.
        val mark = runBlocking {
            withContext(Dispatchers.IO) {
                // mark notes are stored under the widget id shifted by 80000
                val noteId = appWidgetId + 80000
                // If no note is stored, an empty note with that id is used, so the widget still
                // draws and a tap opens the editor for that id.
                NoteRepository.loadNoteById(noteId) ?: Note(noteId, 0L, 0, "", state = 0)
            }
        }
        val text = Html.fromHtml(mark.text)
        val views = RemoteViews(context.packageName, R.layout.mark_widget)
        views.setTextViewText(R.id.mark_text, text)
        val colorDrawable = ColorDrawable(getBgColor(mark.type), 8f)
        colorDrawable.setSize(width, height)
        views.setImageViewBitmap(R.id.mark_bg, colorDrawable.getBitmap())
        //设置点击事件
        val intent = Intent(context, NoteWriteActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("dataId", mark.id)
        bundle.putInt("writeBoardType", 1)
        bundle.putInt("appWidgetId", appWidgetId)
        intent.putExtras(bundle)
        // Using appWidgetId as the request code gives each instance its own PendingIntent; with
        // FLAG_UPDATE_CURRENT, a shared code would let one instance's extras overwrite another's.
        views.setOnClickPendingIntent(
                R.id.mark_body
                , PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        )
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        newOptions?.let {
            // getInt returns 0 for a missing key, so absent size values reach the bitmap as 0.
            updateAppWidget(context, appWidgetManager, appWidgetId, it.getInt("appWidgetMinWidth"), it.getInt("appWidgetMinHeight"))
        }
    }

    /**
     * Takes the colour for the note type and applies the user's widget alpha setting to it.
     */
    private fun getBgColor(type: Int): Int {
        val bgColor = BackgroundUtil.getBgColor(type)
        return BackgroundUtil.setColorAlpha(bgColor, SettingRepository.getNoteWidgetAlpha())
    }
}
