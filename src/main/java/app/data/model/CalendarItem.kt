/*
 * Room entity for the calendar table, storing one entry's text, week, day, background color and
 * type, and its habit list as a string.
 */
package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "calendar")
class CalendarItem @Ignore constructor(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    @ColumnInfo(name = "create_time") var createTime: Long = 0,
    @ColumnInfo(name = "text") var text: String = "",
    @ColumnInfo(name = "week") var week: String = "",
    @ColumnInfo(name = "background_color") var backgroundColor: String = "#1A000000",
    @ColumnInfo(name = "background_color_type") var backgroundColorType: Int = 2000,
    @ColumnInfo(name = "day") var day: Int = 0,
    @ColumnInfo(name = "habit_list") var habitList: String = ""
) {
    // Constructor used by Room; starts with a white background
    constructor() : this(0, 0L, "", "", "#ffffff", 2000, 0)
}
