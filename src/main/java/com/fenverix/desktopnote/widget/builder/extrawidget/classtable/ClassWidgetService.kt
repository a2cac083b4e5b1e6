/*
 * Supplies the class table widget's list factory with the intent's template path, using an empty
 * string when the extra is absent.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget.classtable

import android.content.Intent
import android.widget.RemoteViewsService
import t2.ClassTableViewsFactory

class ClassWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ClassTableViewsFactory(this, intent.getStringExtra("template_path") ?: "")
    }

}
