/*
 * Room entity for widget_info rows that record a path, width, height and bind flag for each id.
 */
package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "widget_info")
data class WidgetInfo @Ignore constructor(
    @PrimaryKey(autoGenerate = false) var id: Int,
    @ColumnInfo(name = "path") var path: String,
    @ColumnInfo(name = "width") var width: Int,
    @ColumnInfo(name = "height") var height: Int,
    @ColumnInfo(name = "is_bind") var isBind: Boolean
) {
    // Constructor used by Room
    constructor() : this(0, "", 0, 0, false)
}
