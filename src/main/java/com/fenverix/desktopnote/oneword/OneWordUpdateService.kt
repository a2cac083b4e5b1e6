/*
 * Handles a widget refresh request by rejecting taps within one second of the last accepted one,
 * then loading new words from the source number in the intent. It writes the words into the
 * template at the intent's path. Text elements and, for one template type, the poem extra are
 * updated in place, then the template is saved and an update broadcast is sent for that path.
 */
package com.fenverix.desktopnote.oneword

import android.content.Intent

import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.logD
import com.fenverix.common.util.toastIO
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.service.BaseWidgetService
import com.fenverix.libmodel.template.model.PoetryInfo
import com.fenverix.libmodel.template.model.Text

class OneWordUpdateService : BaseWidgetService() {

    private var clickTime = 0L

    private var isShow : Boolean = false


    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
        val time = System.currentTimeMillis()
        // Repeated fast taps show the toast only once, because isShow is cleared only when a tap
        // is accepted.
        if (time - clickTime < 1000){
            if (!isShow){
                isShow = true
                toastIO("你点击得太快啦")
            }
            return
        }

        isShow = false

        clickTime = time
        logD("resource=${intent?.getStringExtra("words_source")} templatePath=${intent?.getStringExtra("template_path")}")
        // Returns without work when either extra is missing. A non-numeric source string makes
        // toInt throw.
        val source = intent?.getStringExtra("words_source")?.toInt() ?: return
        val templatePath = intent.getStringExtra("template_path") ?: return
        val content = OneWordRepository.loadOneWord(source)
        val template = TemplateHelper.parseTemplate(templatePath)
        template?.run {
            elementList.forEach{
                if (it is Text){
                    logD("it.textType=${it.textType}")
                    when(it.textType){
                        11 -> it.content = content.text
                        12 -> it.content = content.author
                        15 -> it.content = content.dynastr
                    }
                }
            }

            if (templateType == 121){
                // extraWidget is serialized and parsed back as PoetryInfo so its fields can be set
                // before it is stored again.
                val poetryJson = JsonUtil.toJson(extraWidget)
                val poetry = JsonUtil.json.fromJson<PoetryInfo>(poetryJson, PoetryInfo::class.java)
                poetry.content = content.text
                poetry.author = content.author
                poetry.dynasty = content.dynastr
                extraWidget = poetry
            }

            freeWidget.elementList = elementList
            TemplateHelper.saveTemplate(this)
        }
        WidgetHelper.sentUpdateBroadcast(templatePath)
    }

}
