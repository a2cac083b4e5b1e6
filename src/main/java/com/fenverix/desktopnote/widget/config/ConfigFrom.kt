package com.fenverix.desktopnote.widget.config

/**
 * 配置widget的入口
 */
enum class ConfigFrom {
    /**
     * 桌面直接点击进入
     */
    DESKTOP,
    /**
     * 管理界面widget更新入口
     */
    MANAGER_UPDATE,
    /**
     * 管理界面widget添加入口
     */
    MANAGER_BIND,
    /**
     * 桌面列表界面
     */
    DESKTOP_LIST_PAGE,
    /**
     * 应用内的列表界面
     */
    LIST_PAGE;
}
