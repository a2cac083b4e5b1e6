/*
 * Converts the note and count-day tables to and from two JSON files in the app's external files
 * directory using Gson. dbToJson loads every row from both repositories and writes each list to
 * its file. jsonToDb parses both files, then empties both tables and inserts the parsed lists in
 * that order.
 */
package com.fenverix.desktopnote.model.file

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenverix.common.app.DnApplication
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.logE
import com.fenverix.desktopnote.model.bean.CountDay
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.repository.CountDayRepository
import com.fenverix.desktopnote.model.repository.NoteRepository

object BackupUtil {

    /**
     * Null when external storage is unavailable, and then both paths below contain the text null.
     */
    val appUrl: String? = DnApplication.context.getExternalFilesDir(null)?.path
    val notePath = "$appUrl/note.json"
    val countDayPath = "$appUrl/countDay.json"

    //数据库转换json
    suspend fun dbToJson(): Boolean {
        return try {
            val note = NoteRepository.loadAllNotes()
            val noteJson = Gson().toJson(note)
            val countDay = CountDayRepository.loadAllCountDays()
            val countDayJson = Gson().toJson(countDay)
            // The && stops early, so countDay.json is not written if writing note.json fails.
            FileUtil.writeStr(noteJson, notePath) && FileUtil.writeStr(countDayJson, countDayPath)
        } catch (e: Exception) {
            false
        }
    }

    //json转数据库
    suspend fun jsonToDb(): Boolean {
        val noteJson =  FileUtil.readStr(notePath) ?: return false
        // Parsing happens outside the try, so malformed JSON throws to the caller instead of
        // returning false.
        val note: List<Note> = Gson().fromJson(noteJson, object : TypeToken<List<Note>>() {}.type)

        val countDayJson = FileUtil.readStr(countDayPath) ?: return false
        val countDay: List<CountDay> = Gson().fromJson(countDayJson, object : TypeToken<List<CountDay>>() {}.type)

        try {
            //先全清空数据库
            NoteRepository.deleteAllNote()
            CountDayRepository.deleteAllData()

            // 重新导入数据
            NoteRepository.insertNotes(note)
            CountDayRepository.insertCountDays(countDay)
            return true
        } catch (e: Exception) {
            e.printStackTrace()

            e.message?.let {
                logE(it, "jsonToDb失败")
            }
        }
        return false
    }

}
