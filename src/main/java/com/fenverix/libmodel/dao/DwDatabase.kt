/*
 * Room database at schema version 4 with calendar, class table, one-word and widget info tables.
 * getDatabase builds it once and keeps it as a process-wide singleton. Callers reach each table
 * through the abstract DAO accessors, whose bodies Room generates. Older database files are
 * upgraded step by step through the registered migrations.
 */
package com.fenverix.libmodel.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.dao.CalendarDao
import app.dao.ClassDao
import app.dao.OneWordDao
import app.dao.WidgetInfoDao
import app.data.model.CalendarItem
import app.data.model.ClassTable
import app.data.model.OneWords
import app.data.model.WidgetInfo
import com.fenverix.common.app.DwApplication

@Database(entities = [CalendarItem::class, ClassTable::class, OneWords::class, WidgetInfo::class], version = 4)
abstract class DwDatabase : RoomDatabase() {
    companion object {
        private var instance: DwDatabase? = null

        @Synchronized
        fun getDatabase(): DwDatabase {
            instance?.let {
                return it
            }
            return Room.databaseBuilder(DwApplication.context, DwDatabase::class.java, "Desktop_Widget")
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                    .build().apply {
                        instance = this
                    }
        }

        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {

            }
        }

        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get an empty string for habit_list, since SQLite needs a default
                // to add a NOT NULL column to a table that already has rows.
                database.execSQL("alter TABLE calendar ADD habit_list TEXT not null default ''")
            }
        }

        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns must match what Room expects for WidgetInfo, otherwise Room's
                // schema check fails when the upgraded database opens.
                database.execSQL("create TABLE widget_info (id integer primary key not null,path text not null,width integer not null,height integer not null,is_bind integer not null)")
            }
        }
    }

    abstract fun oneWordDao(): OneWordDao

    abstract fun calendarDao():CalendarDao

    abstract fun classTableDao():ClassDao

    abstract fun widgetDao():WidgetInfoDao
}
