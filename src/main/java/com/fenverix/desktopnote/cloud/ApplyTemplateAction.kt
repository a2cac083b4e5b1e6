/*
 * Handles a click on one cloud template: a version that passes isVersionSupported only posts true
 * to existingLiveData; a cached template is either downloaded again or parsed and applied
 * directly; an uncached one is requested for download.
 */
package com.fenverix.desktopnote.cloud

import com.fenverix.libmodel.clouddb.bean.TemplateInfo
import parser.TemplateParser
import service.LogReporter

class ApplyTemplateAction (
        private val model: CloudTemplateViewModel
         , private val info: TemplateInfo
) : () -> Unit  {
    override fun invoke() {
        if (model.isVersionSupported(info.version.toInt())) {
            model.existingLiveData.postValue(true)
            return
        }
        val templateId = info.cloudId
        if (model.isTemplateCached(templateId)) {
            // needsUpdate is also true in every debug build, and the true argument marks the
            // request as already cached.
            if (model.needsUpdate(info)) { // 下载
                model.postDownloadInfo(info, true)
            } else { // 直接应用
                val info2 = TemplateParser.parse(model.getJsonPath(templateId))
                if (null != info2) {
                    model.postToWidget(info2, info.cover)
                } else {
                    LogReporter.error("click", "apply fail, template is null!")
                }
            }
        } else { // 下载模板
            model.postDownloadInfo(info, false)
        }
    }
}
