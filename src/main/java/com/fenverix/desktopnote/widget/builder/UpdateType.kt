package com.fenverix.desktopnote.widget.builder

/**
 * 更新数据和保存的入口
 */
enum class UpdateType {
    /**
     * 什么都不更新
     */
    NONE,
    /**
     * 只更新小组件view
     */
    UPDATE,
    /**
     * 同时更新小组件view和更新配置到db中去
     */
    UPDATE_SAVE;
}
