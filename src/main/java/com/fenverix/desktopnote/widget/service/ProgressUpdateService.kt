/*
 * Recomputes one progress bar of a saved template. The intent names the template path and a widget
 * id. For type 3 bars, each item's value is refreshed from its linked text widget and the template
 * is saved, then an update broadcast goes out for the path.
 */
package com.fenverix.desktopnote.widget.service

import android.content.Intent
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.WidgetHelper

class ProgressUpdateService: BaseWidgetService(){
    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
        // A missing extra, an unparsable template or a widget without a progress bar ends the work
        // with no save and no broadcast.
        intent ?: return
        val path = intent.getStringExtra("template_path") ?: return
        val widgetId = intent.getStringExtra("app_widget_item_id") ?: return
        val template =TemplateHelper.parseTemplate(path) ?: return
        val progressBar = template.widgets.find {
            widgetId == it.widgetId
        }?.progressBar ?: return

        // Type 3 progress bars take their values from linked text widgets
        if(progressBar.type == 3) {
            progressBar.items.forEach { mItem ->
                val text = template.widgets.find {
                    it.widgetId == mItem.textWidgetItemId
                }?.text ?: return
                // Text types 5 and 4 copy num, types 9 and 10 pass their own type to the countdown
                // helper, and any other type gives 0.
                mItem.value = when(text.textType){
                    5,4 ->{
                        text.num
                    }
                    9 ->{
                        TimeUtil.getCountDistantTime(
                            text.targetTime,
                            9,
                            text.timeRegex
                        ).toFloat()
                    }
                    10 -> {
                        TimeUtil.getCountDistantTime(
                            text.targetTime,
                            10,
                            text.timeRegex
                        ).toFloat()
                    }
                    else ->{
                        0f
                    }
                }
            }

            TemplateHelper.saveTemplate(template)
        }
        WidgetHelper.sentUpdateBroadcast(path)
    }
}
