/*
 * Converts data from an older backup format into the current model and writes it into the calendar
 * and class-table repositories, and into template JSON files. The parameterless updateTo100600
 * reads note.json from the external backup folder and maps each note to a CalendarNote. It then
 * replaces all calendar rows and turns every stored mark into a three-item template file through
 * restoreMark and saveTemplate. The overload and updateClassTableTo100600 take lists that are
 * already parsed instead of reading a file. All three share the colors list to map an old type to
 * a background color, and they log and return false on an exception instead of throwing.
 */
package com.fenverix.libmodel.backup.update

import android.os.Environment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.logE
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.libmodel.backup.bean.TimeTable
import com.fenverix.libmodel.model.ActionClick
import com.fenverix.libmodel.model.BackgroundColor
import com.fenverix.libmodel.model.CalendarNote
import com.fenverix.libmodel.model.ClassTable
import com.fenverix.libmodel.model.OldTemplate
import com.fenverix.libmodel.model.Text
import com.fenverix.libmodel.model.WidgetItem
import com.fenverix.libmodel.repository.CalendarRepository
import com.fenverix.libmodel.repository.ClassTableRepository
import java.util.Random

//用来将过期版本的文件转化为此版本的文件并存入数据库
object UpdateUtil {

    /**
     * The backup folder is at the root of shared external storage, and the path is fixed when the
     * object is first used.
     */
    private val dbDirPath = Environment.getExternalStorageDirectory().path + "/DesktopNote/Backup"
    private val notePath = "$dbDirPath/note.json"
    /**
     * This list is loaded once and indexed by type % 10, so an index up to 9 is needed. An index
     * out of range throws, and the catch blocks below turn that into false.
     */
    private val colors = ColorUtil.loadColorList()

    //之前的数据库转换（目前数据库）
    fun updateTo100600(): Boolean {
        return try {
            var str = FileUtil.readStr(notePath)
            // A missing file returns false before anything is deleted, so the existing calendar
            // rows stay.
            if (str == null) {
                "$str is null"?.logE("fail to update to v1.06")
                return false
            }
            // Gson maps the JSON array into Note objects, and malformed JSON throws into the catch
            // below.
            val noteList: List<Note> =
                Gson().fromJson(str, object : TypeToken<List<Note>>() {}.type)

            //更新日历
            val calendarList = mutableListOf<CalendarNote>()
            for (note in noteList) {
                // Example: type 13 gives colors[3] and type 2013, while type 20 ends in 0 and so
                // gets the fixed "#1A000000" and type 2020.
                calendarList.add(
                    CalendarNote(
                        note.id,
                        createTime = note.createTime,
                        text = note.text,
                        week = note.week,
                        backgroundColor = if (note.type % 10 == 0) "#1A000000" else colors[note.type % 10],
                        type = note.type + 2000,
                        day = note.day
                    )
                )
            }
            // The delete runs only after the whole list is built, so an exception during
            // conversion leaves the calendar untouched.
            CalendarRepository.deleteAllCalendar()
            CalendarRepository.insertCalendarList(calendarList)

            //更新书签
            restoreMark()

            // Reaching true means restoreMark also finished; if it throws, the method returns
            // false even though the calendar rows were already replaced.
            true
        } catch (e: Exception) {
            e.message?.logE("fail to update to v1.06")
            false
        }
    }

    private fun restoreMark() {
        // The marks are read from the repository after the calendar has been rewritten above.
        val marks = CalendarRepository.loadMarkList()
        marks.forEachIndexed { index, note ->
            val templateId = "${System.currentTimeMillis()}_${Random().nextInt(100000)}_template"
            // forEachIndexed counts from zero, so the names run 小黑板 0, 小黑板 1 and so on.
            val templateName = "小黑板 $index"
            val createTime = System.currentTimeMillis()
            val updateTime = System.currentTimeMillis()

            // Items go in the order background (location 109), title (108, suffix _1), content
            // (108, suffix _2).
            val itemList = mutableListOf<WidgetItem>()

            //background
            itemList.add(
                WidgetItem(
                    itemId = "109_$templateId",
                    location = 109,
                    positionX = 0f,
                    positionY = 0f,
                    width = 0f,
                    cornerRadius = 0f,
                    backgroundColor = BackgroundColor(
                        ColorUtil.loadColorList()[note.backgroundType % 10],
                        12f,
                        360,
                        208
                    )
                )
            )

            //title
            itemList.add(
                WidgetItem(
                    itemId = "108_${templateId}_1",
                    location = 108,
                    positionX = 6.681818f,
                    positionY = 145.59091f,
                    width = 168.86363f,
                    cornerRadius = 135.04546f,
                    text = Text().apply {
                        customText = "小黑板"
                        textType = 2
                        size = 17
                    }
                )
            )

            //content
            itemList.add(
                WidgetItem(
                    itemId = "108_${templateId}_2",
                    location = 108,
                    positionX = 40.863636f,
                    positionY = 15.772727f,
                    width = 19.40909f,
                    cornerRadius = 17.227272f,
                    text = Text().apply {
                        // Only the content item carries the mark's own text, and the title is
                        // fixed.
                        customText = note.text
                        textType = 1
                        size = 19
                    },
                    action = ActionClick(
                        3,
                        "进入写字板",
                        "${FileUtil.TEMPLATE_DIR_PATH}/${templateId}.json",
                        "108_${templateId}_2"
                    )
                )
            )

            // The content item's ActionClick path is built the same way as the path in
            // saveTemplate, so it points at the file this template is written to.
            val template = OldTemplate(
                templateId = templateId,
                templateName = templateName,
                createTime = createTime,
                updateTime = updateTime,
                itemList = itemList,
                isOfficial = false
            )

            saveTemplate(template)
        }
    }

    private fun saveTemplate(template: OldTemplate): String {
        val path =
            "${FileUtil.TEMPLATE_DIR_PATH}/${template.templateId}.json"
        // The path is set before serialization, so the written JSON records its own location.
        template.path = path
        FileUtil.writeStr(JsonUtil.toJson(template), path)
        return path
    }

    //无需查询数据库
    fun updateTo100600(notes: MutableList<Note>): Boolean {
        return try {
            // Here the delete comes before conversion, so an exception during the loop leaves the
            // calendar empty.
            CalendarRepository.deleteAllCalendar()

            //更新日历
            val calendarList = mutableListOf<CalendarNote>()
            // An empty list simply clears the calendar and inserts nothing.
            for (note in notes) {
                val calendarNote =
                    CalendarNote(
                        note.id,
                        createTime = note.createTime,
                        text = note.text,
                        week = note.week,
                        backgroundColor = if (note.type % 10 == 0) "#1A000000" else colors[note.type % 10],
                        type = note.type + 2000,
                        day = note.day
                    )
                calendarList.add(calendarNote)
            }
            CalendarRepository.insertCalendarList(calendarList)
            true
        } catch (e: Exception) {
            e.message?.logE("fail to update to v1.06")
            false
        }
    }

    /**
     * This follows the same type offset and color rule as the calendar conversion, but it copies
     * classOrder instead of day and does not touch marks or templates.
     */
    fun updateClassTableTo100600(tables: List<TimeTable>): Boolean {
        return try {
            // All existing tables are cleared first, so a failed conversion leaves the class table
            // empty.
            ClassTableRepository.deleteAllTable()

            //更新
            val newTables = mutableListOf<ClassTable>()
            for (table in tables) {
                val classTable =
                    ClassTable(
                        table.id,
                        createTime = table.createTime,
                        text = table.text,
                        week = table.week,
                        backgroundColor = if (table.type % 10 == 0) "#1A000000" else colors[table.type % 10],
                        type = table.type + 2000,
                        classOrder = table.classOrder
                    )
                newTables.add(classTable)
            }
            ClassTableRepository.insertClassTableList(newTables)
            true
        } catch (e: Exception) {
            e.message?.logE("fail to update to v1.06")
            false
        }
    }

}
