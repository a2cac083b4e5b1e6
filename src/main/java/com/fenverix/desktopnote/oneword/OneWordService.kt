/*
 * Handles widget click intents by throttling rapid clicks, loading a word for the requested
 * source, writing it into the text fields of the template at template_path, saving that template
 * and then asking for that widget to be updated. clickTime and isShow live on the service, so
 * throttling spans separate intents.
 */
package com.fenverix.desktopnote.oneword

import android.content.Intent
import com.fenverix.common.util.toastIO
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.service.BaseWidgetService

class OneWordService : BaseWidgetService() {

    private var clickTime = 0L
    private var isShow = false

    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
        val nowTime = System.currentTimeMillis()
        // A click within 1000 ms of the last accepted one is dropped, and clickTime moves only on
        // accepted clicks, so clicks at 0, 600 and 1200 ms accept 0, drop 600 and accept 1200.
        if(nowTime - clickTime < 1000){
            // isShow limits the warning toast to one per burst of dropped clicks.
            if(!isShow){
                isShow = true
                toastIO("你点击得太快啦")
            }
            return
        }else{
            isShow = false
        }
        clickTime = nowTime
        intent ?: return
        // The source defaults to 2 when the extra is missing.
        val source = intent.getIntExtra("words_source", 2)
        val templatePath = intent.getStringExtra("template_path")
        val tips = intent.getStringExtra("tips")
        templatePath ?: return
        if(tips != null){
            toastIO(tips)
        }
        val triple = OneWordRepository.loadOneWord(source)
        val template = TemplateHelper.parseTemplate(templatePath)
        if(template != null){
            // fill the loaded word into the matching text fields of the template
            template.widgets.forEach { wi ->
                if(wi.text.textType == 11){
                    wi.text.customText = triple.text
                }
                if(wi.text.textType == 12){
                    wi.text.customText = triple.author
                }

                if(wi.widgetType == 106){
                    wi.wordInfo.text.customText = triple.text
                    wi.wordInfo.author.customText = triple.author
                }
                // Type 121 packs the author and dynasty values into the author field as
                // "author#dynasty".
                if(wi.widgetType == 121){
                    wi.wordInfo.text.customText = triple.text
                    wi.wordInfo.author.customText = "${triple.author}#${triple.dynastr}"
                }
            }
            TemplateHelper.saveTemplate(template)
        }
        // This broadcast goes out even when parseTemplate returns null and nothing was saved.
        WidgetHelper.sentUpdateBroadcast(templatePath)
    }
}
