package com.fenverix.desktopnote.widget.shelf

/**
 * Actions that can be taken on a selected widget template.
 */
enum class ApplyAction {
    /** 直接应用 */
    APPLY_DIRECT,
    /** 编辑 */
    EDIT,
    /** 配置并应用 */
    CONFIG_APPLY,
    /** 配置并更新 */
    CONFIG_UPDATE
}
