/*
 * Four widget modes: edit, template, none and unbind template.
 */
package com.fenverix.desktopnote.widget.shelf

enum class WidgetType {
    EDIT,
    TEMPLATE,
    NONE,
    UNBIND_TEMPLATE
}
