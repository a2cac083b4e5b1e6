package app.habit

import app.card.model.HabitInfo

/**
 * 流水项
 */
data class ItemInfo(
    val info: HabitInfo,
    val path:String
)
