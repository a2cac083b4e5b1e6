/*
 * Room entity for one_words rows that hold a text, its from and creator strings, and background
 * settings.
 */
package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * backgroundColor is an Int here, not a color string; Room uses the no-arg constructor, which
 * repeats these defaults.
 */
@Entity(tableName = "one_words")
data class OneWords @Ignore constructor(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    @ColumnInfo(name = "text") var text: String = "",
    @ColumnInfo(name = "from") var from: String = "",
    @ColumnInfo(name = "background_color") var backgroundColor: Int = 0,
    @ColumnInfo(name = "background_type") var backgroundType: Int = 2000,
    @ColumnInfo(name = "creator") var creator: String = ""
) {
    // Constructor used by Room
    constructor() : this(0, "", "", 0, 2000, "")
}
