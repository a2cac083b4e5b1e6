/*
 * Hands the widget host a NoteWidgetFactory built with this service as context and the number 1.
 */
package com.fenverix.desktopnote.service

import android.content.Intent
import android.widget.RemoteViewsService
import com.fenverix.desktopnote.ui.note.NoteWidgetFactory

class NoteWidgetService1: RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return NoteWidgetFactory(this, 1)
    }
}
