package app.preview

import com.fenverix.libmodel.clouddb.bean.TemplateType

/**
 * 模板类型
 */
data class TemplateTypeItemSate(
    val success: Boolean = false,
    val items: List<TemplateType> = emptyList()
)
