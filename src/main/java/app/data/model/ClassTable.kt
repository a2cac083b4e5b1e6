/*
 * Room entity for class_table rows that hold text, week, section, and background color and type.
 */
package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * section is stored in the column named day; Room uses the no-arg constructor, whose background
 * color is empty rather than #1A000000.
 */
@Entity(tableName = "class_table")
data class ClassTable @Ignore constructor(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    @ColumnInfo(name = "create_time") var createTime: Long = 0,
    @ColumnInfo(name = "text") var text: String = "",
    @ColumnInfo(name = "week") var week: String = "",
    @ColumnInfo(name = "background_color") var backgroundColor: String = "#1A000000",
    @ColumnInfo(name = "background_type") var backgroundType: Int = 2000,
    @ColumnInfo(name = "day") var section: String = ""
) {
    // Constructor used by Room; starts with an empty background color
    constructor() : this(0, 0L, "", "", "", 2000, "")
}
