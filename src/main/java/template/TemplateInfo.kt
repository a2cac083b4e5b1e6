/*
 * Describes a template entry with its path, cover and update time; widgetClass defaults to
 * AppWidget_4x2, and only isApplying can change.
 */
package template

import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x2

data class TemplateInfo constructor(
    val id: String = "",
    val name: String = "",
    val path: String = "",
    val updateTime: Long = 0L,
    val cover: String = "",
    val isBaseWidget: Boolean = false,
    val widgetClass: Class<*> = AppWidget_4x2::class.java,
    var isApplying: Boolean = false
)
