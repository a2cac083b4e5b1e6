package app.preview

/**
 * 预览项
 */
data class PreviewItem(
    val title: String,
    val desc:String,
    val path:String,
    var allowImportEdit: Boolean,
    var appWidgetId: Int = 0,
)
