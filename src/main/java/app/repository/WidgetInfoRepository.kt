package app.repository

import android.util.Size
import app.dao.WidgetInfoDao
import app.data.model.WidgetInfo
import app.helper.logInfo
import com.fenverix.libmodel.dao.DwDatabase

object WidgetInfoRepository {

    private val dao: WidgetInfoDao =
        DwDatabase.getDatabase().widgetDao()

    /**
     * 检查指定路径是否存在桌面小组件
     *
     * @param path 要检查的路径
     * @return 是否存在桌面小组件
     */
    suspend fun hasWidgetAtPath(path: String):Boolean {
        // Matches on the stored path as the dao query defines it; true when at least one widget
        // row exists for it.
        val list = getWidgetsByPath(path)
        return list.isNotEmpty()
    }
    /**
     * 检查指定ID是否存在桌面小组件
     * @param id widget的ID
     * @return 是否存在该ID的桌面小组件
     */
    fun hasWidget(id: Int):Boolean {
        return dao.countById(id) > 0
    }

    /**
     * 获取所有桌面小组件
     * @return 桌面小组件列表
     */
    suspend fun getAllWidgets():List<WidgetInfo> = dao.getAll()

    /**
     * 获取单个桌面小组件
     *
     * @param id 小组件id
     * @return 桌面小组件信息，如果找不到则返回 null
     */
    fun getWidget(id: Int): WidgetInfo? {
        // Checks the count first so a missing id yields null instead of reaching getById.
        return if (hasWidget(id))
             dao.getById(id)
        else null
    }

    /**
     * 根据路径获取桌面小组件
     *
     * @param path 路径
     * @return 该路径下的桌面小组件列表
     */
    fun getWidgetsByPath(path: String): List<WidgetInfo> = dao.getByPath(path)

    /**
     * 获取单个桌面小组件尺寸
     *
     * @param id 小组件id
     * @return 桌面小组件尺寸，如果找不到或宽度无效则返回 null
     */
   fun getWidgetSize(id: Int): Size? {
        // A width of zero or less is treated as no recorded size, so the height alone never
        // counts.
        if (hasWidget(id)){
            dao.getById(id).let {widget->
                return if (widget.width > 0){
                    Size(widget.width,widget.height)
                }else
                    null
            }
        }
        return null
    }


    /**
     * 设置小组件绑定状态
     *
     * @param id 小组件 ID
     * @param isBind 是否绑定
     */
    suspend fun setBind(id: Int, isBind: Boolean) {
        // Does nothing when no widget with this id exists.
        val widget = getWidget(id)
        widget?.let {
            it.isBind = isBind
            saveWidget(it)
        }
    }


    suspend fun deleteWidget(widgetInfo: WidgetInfo): Int {
        // Passes the row to the dao delete and returns its count.
        return dao.delete(widgetInfo)
    }

    suspend fun insertWidgetList(list: List<WidgetInfo>) {
        // Saves one by one, so each widget gets its own exists check and either update or insert.
        list.forEach { widget ->
            saveWidget(widget)
        }
    }

    /**
     * 保存或更新桌面小组件
     */
    suspend fun saveWidget(widgetInfo: WidgetInfo) {
        // Upsert: update when the id already has a row, insert otherwise; the check and write are
        // separate dao calls.
        if (hasWidget(widgetInfo.id)) {
            dao.update(widgetInfo)
        } else {
            dao.insert(widgetInfo)
        }
    }

    suspend fun updateWidgetSize(id: Int, size: Size) {
        // Sizes for unknown ids are dropped rather than creating a row.
        if (!hasWidget(id)) return
        logInfo(msg = "把尺寸写入数据库", tag = "WidgetBuilder")
        // Reloads the stored row and changes only width and height, so other columns keep their
        // saved values.
        dao.getById(id).let { widget->
            widget.width = size.width
            widget.height = size.height
            dao.update(widget)
        }
    }

    suspend fun getWidgetIdsByPath(path: String): List<Int> {
        return getWidgetsByPath(path).map { it.id }
    }
}
