package app.typeface

import com.fenverix.libmodel.clouddb.bean.TemplateInfo

/**
 * 模板信息bean
 */
data class DownloadTemplateInfo(
    val templateInfo: TemplateInfo, // 模板信息
    val isUpdate: Boolean // 是否需要更新
)
