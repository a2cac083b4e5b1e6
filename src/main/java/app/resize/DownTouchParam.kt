package app.resize

/**
 * 封装按下位置信息
 */
data class DownTouchParam(
  val touchPosition: Int = 0,
  val downTouchX: Float = 0f, val downTouchY: Float = 0f,
  val downRight: Float = 0f, val downBottom: Float = 0f,
  val downHeight: Float = 0f, val downWidth: Float = 0f
)
