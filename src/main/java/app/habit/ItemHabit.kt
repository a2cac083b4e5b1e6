package app.habit

/**
 * 流水项
 */
data class ItemHabit(
    val num: Int,
     val isDone:Boolean
)
