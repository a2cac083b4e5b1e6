/*
 * Supplies the rows of an app-widget collection of notes. The list is fetched from NoteWidgetVm
 * with runBlocking on creation and on every data-set change, and getCount and getViewAt then read
 * that snapshot. Each row gets date text, an HTML-rendered body, a today marker, a rounded
 * background bitmap in the note type's color sized by widgetId, and a fill-in intent carrying the
 * note id.
 */
package com.fenverix.desktopnote.ui.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.ui.note.viewmodel.NoteWidgetVm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

class NoteWidgetFactory(private val context: Context, private val widgetId: Int) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * Assigned in onCreate, which the host calls before getCount or getViewAt.
     */
    private lateinit var list: List<Note>
    private lateinit var vm: NoteWidgetVm
    private val job = Job()
    private val scope = CoroutineScope(job)

    override fun onCreate() {
        vm = NoteWidgetVm()
        runBlocking {
            list = vm.refreshNoteList()
        }
    }

    override fun onDataSetChanged() {
        // Blocking keeps the refresh synchronous, so the new list is in place before the host
        // reads rows again.
        runBlocking {
            list = vm.refreshNoteList()
        }
    }

    override fun onDestroy() {
        scope.cancel()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getViewAt(p0: Int): RemoteViews {
        val item = list[p0]
        val pkg = context.packageName
        val rv = RemoteViews(pkg, R.layout.list_note)

        rv.setTextViewText(R.id.note_time, "${item.day}  ${item.week}")
        rv.setTextViewText(R.id.note_Text, Html.fromHtml(item.text))
        if (vm.today == item.day) {
            rv.setViewVisibility(R.id.note_today_logo, View.VISIBLE)
        } else {
            rv.setViewVisibility(R.id.note_today_logo, View.GONE)
        }
        //ImageBackground width height Ratio
        val ratio = when (widgetId) {
            1 -> 0.7f
            2 -> 1.2f
            else -> 2f
        }
        val radius = when (widgetId) {
            1 -> 10f
            else -> 20f
        }

        val drawable = ColorDrawable(vm.getBgColor(item.type), radius).also {
            it.setSize(200, (200 * ratio).toInt())
        }

        rv.setImageViewBitmap(R.id.note_background, drawable.getBitmap())

        val intent = Intent()
        val extras = Bundle()
        extras.putInt("dataId", item.id)
        extras.putInt("writeBoardType", 2)
        intent.putExtras(extras)
        // The host merges this intent into the collection's click template, passing dataId and
        // writeBoardType.
        rv.setOnClickFillInIntent(R.id.note_body, intent)
        return rv
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(p0: Int): Long {
        // The row's position serves as its id.
        return p0.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

}
