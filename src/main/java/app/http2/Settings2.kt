package app.http2

/** HTTP/2 流的设置参数值。 */
internal class Settings2 {

  /** [values] 中设置的标志 */
  var presentFlags = 0
  /**
   * Indexed by setting id, so an id must lie in 0 until COUNT; the bit for id n in presentFlags is
   * 1 shl n.
   */
  private val values = IntArray(COUNT)

  operator fun get(id: Int) = values[id]

  /**
   * Returns -1 when the peer never sent this setting.
   */
  fun getHeaderTableSize() = if (isSet(HEADER_TABLE_SIZE)) values[HEADER_TABLE_SIZE] else -1

  /** 对等节点认为我们可以接收的最大 HTTP/2 流数 */
  fun getMaxConcurrentStreams(): Int
    = if (isSet(MAX_CONCURRENT_STREAMS)) values[MAX_CONCURRENT_STREAMS] else Integer.MAX_VALUE

  /** Returns the maximum frame size to use, or [defaultValue] if it is not set. */
  fun getMaxFrameSize(defaultValue: Int)
    = if (isSet(MAX_FRAME_SIZE)) values[MAX_FRAME_SIZE] else defaultValue

  /**
   * 我们可以用来限制应答流的向量大小的窗口大小。 默认值为65535。
   */
  fun getInitialWindowSize() = if (isSet(INITIAL_WINDOW_SIZE)) values[INITIAL_WINDOW_SIZE] else 65535

  fun isSet(id: Int): Boolean {
    // Reads bit id of presentFlags; e.g. id 4 tests mask 16, so presentFlags 48 reports ids 4 and
    // 5 as set.
    val bit = 1 shl id
    return presentFlags and bit != 0
  }

  /**
   * Ids outside 0 until COUNT are dropped without error and leave presentFlags unchanged; returns
   * this so calls can chain.
   */
  operator fun set(id: Int, value: Int): Settings2 {
    if (id >= 0 && id < values.size) {
      presentFlags = presentFlags or (1 shl id)
      values[id] = value
    }
    return this
  }

  /** 复制 [other] 中已设置的值 */
  fun merge(other: Settings2) {
    // Walks only the ids that other has set, so values set here and absent in other are kept.
    for (i in 0 until COUNT) {
      if (!other.isSet(i)) continue
      set(i, other[i])
    }
  }

  /**
   * Counts set ids, not array slots; with flags 2 and 16 set it returns 2.
   */
  fun size() = java.lang.Integer.bitCount(presentFlags)

  companion object {

    val HEADER_TABLE_SIZE = 1

    /** 对等节点认为我们可以接收的最大 HTTP/2 流数。 */
    val MAX_CONCURRENT_STREAMS = 4

    /** 最大帧大小，以八位字节为单位。 */
     val MAX_FRAME_SIZE = 5

    val INITIAL_WINDOW_SIZE = 7

    internal val COUNT = 10
  }
}
