/*
 * Defines the Room database that holds notes, count days, plus days and timetable rows, and hands
 * out one DAO per entity. Callers reach it only through getDataBase, which builds it on first use
 * against the application context and then returns the same instance. The registered migrations
 * form a chain, so a file stored at version 3 is upgraded 3 to 4, then 4 to 5, then 5 to 6 before
 * it is opened.
 */
package com.fenverix.desktopnote.model.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.model.bean.CountDay
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.bean.PlusDay
import com.fenverix.desktopnote.model.bean.TimeTable

/**
 * To open an existing file, Room needs a chain of registered migrations from the stored version up
 * to this number.
 */
@Database(entities = [Note::class, CountDay::class, PlusDay::class, TimeTable::class], version = 6)
abstract class AppDatabase : RoomDatabase() {
    abstract fun noteDao():NoteDao

    abstract fun tableDao():TimeTableDao

    abstract fun countDayDao():CountDayDao

    abstract fun plusDayDao():PlusDayDao

    companion object {

        /**
         * This field persists across calls and is only written inside the synchronized
         * getDataBase, so concurrent first calls still build a single database.
         */
        private var instance: AppDatabase?=null

        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("create  table time_table (id integer primary key autoincrement not null, create_time integer not null, week text not null, classOrder text not null, text text not null, type integer not null)")
            }
        }

        /**
         * This step creates two tables at once, and they exist only in databases that pass through
         * version 3.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("create  table count_day (id integer primary key autoincrement not null, targetTime integer not null, name text not null)")
                database.execSQL("create  table time_table_2 (id integer primary key autoincrement not null, create_time integer not null, week text not null, classOrder text not null, text text not null, type integer not null)")
            }
        }

        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The default of 1 fills colorType for rows that already exist, so the not-null
                // constraint holds right after the upgrade.
                database.execSQL("alter TABLE count_day ADD colorType INTEGER not null default 1")
            }
        }

        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("create table plus_day (id integer primary key not null, startTime integer not null, name text not null, colorType integer not null)")
            }
        }

        val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Both tables get layoutId with a default of -1, so rows created before version 6
                // read back as -1.
                database.execSQL("alter TABLE count_day ADD layoutId INTEGER not null default -1")
                database.execSQL("alter TABLE plus_day ADD layoutId INTEGER not null default -1")
            }
        }

        @Synchronized
        fun getDataBase(): AppDatabase {
            if(instance ==null){
                instance = Room.databaseBuilder(
                    DwApplication.context,
                    AppDatabase::class.java,
                    "Mood_Space"
                )
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
                    .build()
                return instance as AppDatabase
            }
            return instance as AppDatabase
        }
    }

}
