/*
 * Copies the base template for a layout type and marks it as a base widget of type 122, or returns
 * null when no copy exists.
 */
package com.fenverix.desktopnote.widget.apply.countday

import com.fenverix.desktopnote.template.BaseTemplateFactory
import com.fenverix.libmodel.template.model.Template

class CountDayFactory  {

    fun getInfoTemplate(layoutType: Int): Template? {
        return BaseTemplateFactory().getBaseTemplateCopy(layoutType)
            ?.apply {
                baseWidget = true
                this.templateType = 122
            }
    }
}
