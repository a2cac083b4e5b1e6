package app.preview

import com.fenverix.libmodel.clouddb.bean.TemplateInfo

/**
 * 预览项
 */
data class PreviewItemState(
    val success: Boolean = false,
    val previewItems: List<TemplateInfo> = emptyList()
)
