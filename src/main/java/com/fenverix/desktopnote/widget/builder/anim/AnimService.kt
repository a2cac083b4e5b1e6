/*
 * Refreshes one widget image: it stops unless the intent holds a template path, a widget id other
 * than -1 and an existing template with content, then renders that widget's bitmap and builds a
 * WidgetUpdater from it.
 */
package com.fenverix.desktopnote.widget.builder.anim

import android.content.Intent
import com.fenverix.desktopnote.template.bind.BaseWidgetService
import i2.TemplateRepository
import n2.WidgetUpdater
import o2.WidgetBitmapRenderer

class AnimService : BaseWidgetService() {

    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
        intent ?: return
        val template = intent.getStringExtra("template_path") ?: return
        val appWidgetId = intent.getIntExtra("app_widget_id", -1)
        if (appWidgetId == -1) return

        // 模板不存在或没有内容时不处理
        TemplateRepository.findTemplate(template)?.content ?: return
        val bitmap = WidgetBitmapRenderer().render(appWidgetId) ?: return
        WidgetUpdater(bitmap)
    }
}
