/*
 * Builds a backup zip and restores the app from one. pkgZipFile stages data under tmpDir: database
 * tables as JSON, template files, the image and audio resources those templates use, and the album
 * and widget files. It then compresses the staging folder into backupZipPath and deletes the
 * staging folder. unzipFile extracts a zip into the same tmpDir and rewrites the three tables from
 * the JSON. It copies the other folders' files into the app directories and then deletes the
 * staging folder and the zip. Both methods clear tmpDir when they start, so a run that overlaps
 * another one wipes that run's staging files.
 */
package app.backup

import app.data.model.CalendarItem
import app.data.model.ClassTable
import app.data.model.OneWords
import app.helper.FileUtil
import app.helper.logDebug
import app.helper.logInfo
import app.media.TemplateHelper
import app.repository.CalendarNoteRepository
import app.repository.ClassTableRepository
import app.repository.OneWordsRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException

/**
 * 备份的zip包结构：
 * /
 *      templates
 *      images      从template的资源里获取
 *      audio
 *      album
 *      widget_data
 *      db
 */
class BackupHelper {

    /**
     * Both paths are built once, from FileUtil.getBackupDir(), when the companion object is first
     * used.
     */
    companion object{
        val tmpDir = FileUtil.getBackupDir() + "/tmp"
        val backupZipPath = FileUtil.getBackupDir() + "/dn_backup.zip"

        /**
         * Sorts a template resource by its type code. Code 5000 goes to the images folder, 5004
         * goes to the audio folder, and any other code is skipped. Only the file name is kept, so
         * resources from different source folders all land in one flat folder.
         */
        private fun copyByType(destImage:File, destAudio:File, path:String, type:Int){
            val dest = when(type){
                5000 -> destImage
                5004 -> destAudio
                else -> null
            }
            dest?.let {
                val f=File(path)
                FileUtil.copyFile(f, File(it, f.name))
            }
        }
    }

    /**
     * Serialises the calendar, class table and one-word repositories to three JSON files inside
     * path. The && chain stops at the first write that fails, and any exception also makes the
     * result false.
     */
    private suspend fun dbToJson(path: String):Boolean{
        val calendarJsonPath = "$path/calendar.json"
        val classTableJsonPath = "$path/classTable.json"
        val oneWordJsonPath = "$path/oneWord.json"
        var result = true
        try {
            val calendarList = CalendarNoteRepository.getAll()
            val calendarJson = Gson().toJson(calendarList)
            val classTableList = ClassTableRepository.getClassTables()
            val classTableJson = Gson().toJson(classTableList)
            val oneWordList = OneWordsRepository.getAll()
            val oneWordListJson = Gson().toJson(oneWordList)
            result = FileUtil.writeStringToFile(calendarJson, calendarJsonPath) &&
                FileUtil.writeStringToFile(classTableJson, classTableJsonPath) &&
                FileUtil.writeStringToFile(oneWordListJson, oneWordJsonPath)
        }catch (e:Exception){
            e.printStackTrace()
            e.message?.let { logDebug(it, "dbToJson失败") }
            result = false
        }
        return result
    }

    /**
     * All three JSON files are read before any table is touched, so a missing file returns false
     * and leaves the database as it was.
     */
    private suspend fun jsonToDb(path: String):Boolean{
        val calendarJsonPath = "$path/calendar.json"
        val classTableJsonPath = "$path/classTable.json"
        val oneWordJsonPath = "$path/oneWord.json"
        var result = true

        val calendarJson = FileUtil.readFileAsString(calendarJsonPath) ?: return false
        // Each TypeToken subclass keeps its generic element type, so Gson builds typed model
        // objects instead of generic maps. Parse errors from these calls are not inside the try
        // below and reach the caller.
        val calendarList = Gson().fromJson<List<CalendarItem>>(calendarJson, CalendarNoteTypeToken().type)
        val classTableJson = FileUtil.readFileAsString(classTableJsonPath) ?: return false
        val classTablesList = Gson().fromJson<List<ClassTable>>(classTableJson, ClassTableTypeToken().type)
        val oneWordJson = FileUtil.readFileAsString(oneWordJsonPath) ?: return false
        val oneWordList = Gson().fromJson<List<OneWords>>(oneWordJson, OneWordTypeToken().type)
        try {
            // Each table is cleared and then refilled, one table after another. If an exception
            // occurs partway through, the tables already handled stay replaced and the method
            // returns false.
            CalendarNoteRepository.deleteAll()
            CalendarNoteRepository.insertAll(calendarList)
            ClassTableRepository.deleteAll()
            ClassTableRepository.insertAll(classTablesList)
            OneWordsRepository.deleteAll()
            OneWordsRepository.insertAll(oneWordList)
            result = true
        }catch (e:Exception){
            e.printStackTrace()
            e.message?.let { logDebug(it, "jsonToDb失败") }
            result = false
        }
        return result
    }

    /**
     * Returns the absolute path of the new zip. It throws IOException if the JSON export fails or
     * if compression fails.
     */
    @Throws(IOException::class)
    suspend fun pkgZipFile(): String {
        logInfo("start pkg", "backup_package")
        val tmpRoot = File(tmpDir)
        // Leftovers from an earlier run are removed, so the zip holds only this run's data.
        if (tmpRoot.exists()) FileUtil.deleteRecursively(tmpRoot)
        tmpRoot.mkdirs()
        //start
        val tmpTemplate = File("$tmpDir/templates")
        if (!tmpTemplate.exists()) tmpTemplate.mkdirs()
        val tmpImage = File("$tmpDir/images")
        if (!tmpImage.exists()) tmpImage.mkdirs()
        val tmpWidget = File("$tmpDir/widget_data")
        if (!tmpWidget.exists()) tmpWidget.mkdirs()
        val tmpAlbum = File("$tmpDir/album")
        if (!tmpAlbum.exists()) tmpAlbum.mkdirs()
        val tmpAudio = File("$tmpDir/audio")
        if (!tmpAudio.exists()) tmpAudio.mkdirs()
        val tmpDB = File("$tmpDir/db")
        if (!tmpDB.exists()) tmpDB.mkdirs()
        //处理db
        if (!dbToJson(tmpDB.absolutePath)) throw IOException("dbToJson失败")
        //处理template
        TemplateHelper.loadAllTemplates()?.forEach {
            //template
            val template = File(it.savePath)
            // A template is copied under the file name of its savePath, so the restore side can
            // put it back under the same name.
            FileUtil.copyFile(template, File(tmpTemplate, template.name))
            //res
            val resMap = TemplateHelper.collectResources(it)
            // collectResources maps each resource path to a type code, and copyByType uses that
            // code to choose the target folder.
            resMap.forEach{ path, type -> copyByType(tmpImage, tmpAudio, path, type) }
        }
        //处理album
        File(FileUtil.getAlbumDir()).listFiles()?.forEach {
            // listFiles returns null when the directory is missing, so the ?. skips that folder
            // and does not fail.
            FileUtil.copyFile(it, File(tmpAlbum, it.name))
        }
        //处理widget
        File(FileUtil.getWidgetDataDir()).listFiles()?.forEach {
            FileUtil.copyFile(it, File(tmpWidget, it.name))
        }

        //end
        val dnZip = File(backupZipPath)
        // An older zip at the same path is deleted first, so compressToZip always writes a fresh
        // file.
        if(dnZip.exists()) FileUtil.deleteRecursively(dnZip)
        val zipDesPath = dnZip.absolutePath
        logInfo("start zip: $zipDesPath", "backup_package")
        if (!FileUtil.compressToZip(tmpRoot.path, zipDesPath)) throw IOException("压缩失败")
        // The staging folder is deleted only after compression succeeds. If compression throws,
        // tmpDir is left in place until the next run clears it.
        FileUtil.deleteRecursively(tmpRoot)
        logInfo("finish zip", "backup_package")
        return zipDesPath
    }

    /**
     * Restores from the zip at zipPath and deletes that zip when it is done, so the caller cannot
     * reuse the file afterwards.
     */
    suspend fun unzipFile(zipPath:String){
        val tmpRoot = File(tmpDir)
        if (tmpRoot.exists()) FileUtil.deleteRecursively(tmpRoot)
        tmpRoot.mkdirs()
        FileUtil.unzipFile(zipPath, tmpDir)
        // Each top-level folder in the extracted zip is matched by its name. Names that match
        // nothing are ignored.
        tmpRoot.listFiles()?.forEach {
            // 按子文件夹名映射到目标目录
            val destPath = when(it.name){
                "templates"->FileUtil.getTemplateDir()
                "images"->FileUtil.getImageDir()
                "audio"->FileUtil.getAudioDir()
                "album"->FileUtil.getAlbumDir()
                "widget_data"->FileUtil.getWidgetDataDir()
                "db"->{
                    // The db folder is written into the repositories directly, and yields null so
                    // that no files are copied from it.
                    jsonToDb("$tmpDir/db")
                    null
                }
                else->null
            }
            // Only files directly inside each folder are copied. A file that already exists at the
            // target is kept, so restoring adds missing files and never overwrites current ones.
            destPath?.let { dest->
                it.listFiles()?.forEach{ item->
                    val destFile = File(dest, item.name)
                    //不覆盖
                    if(!destFile.exists()){
                        FileUtil.copyFile(item, destFile)
                    }
                }
            }
        }
        FileUtil.deleteRecursively(tmpRoot)
        FileUtil.deleteByPath(zipPath)
    }

    /**
     * The three TypeToken subclasses give Gson the full List<...> types that jsonToDb needs.
     */
    class OneWordTypeToken: TypeToken<List<OneWords>>()
    class CalendarNoteTypeToken: TypeToken<List<CalendarItem>>()
    class ClassTableTypeToken: TypeToken<List<ClassTable>>(){}

}
