/*
 * Guide dialog whose shown flag is stored under type_desktop_widget.
 */
package com.fenverix.common.dialog

class UsingWidgetDialog : GuideDialog() {
    override fun getGuideKey() = "type_desktop_widget"
}
