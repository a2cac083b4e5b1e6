package a2

import app.helper.FileUtil
import app.helper.GsonUtil
import java.io.File

/**
 * The time nodes, kept as JSON in widget_data/time_nodes.json.
 */
object ObjectTypeChecker {
    val instance: ObjectTypeChecker get() = this

    private val file: File
        get() = File(FileUtil.instance.getWidgetDataDir(), "time_nodes.json")

    /**
     * Null when nothing was saved yet or the file cannot be read.
     */
    fun load(): ClassDao? {
        val json = FileUtil.instance.readFileAsString(file.path) ?: return null
        return runCatching { GsonUtil.getGson().fromJson(json, ClassDao::class.java) }.getOrNull()
    }

    fun save(nodes: ClassDao) {
        FileUtil.instance.ensureDirectory(file.parent!!)
        FileUtil.instance.writeStringToFile(GsonUtil.toJson(nodes), file.path)
    }

    /**
     * The next node to come: the earliest one whose time is not yet past; null when none is left.
     */
    fun current(): CalendarDao? {
        val now = System.currentTimeMillis()
        return load()?.list?.filter { it.time >= now }?.minByOrNull { it.time }
    }
}
