/*
 * Writes a FestivalList as JSON to festivals.json under the widget data folder and reads it back
 * with Gson.
 */
package festival

import app.helper.FileUtil
import app.helper.GsonUtil
import java.io.File

/**
 * Keeps the coming festivals in the widget data folder.
 */
object FestivalRepository {
    /**
     * This is a getter, so the folder is looked up again on each use rather than fixed once.
     */
    private val path get() = FileUtil.getWidgetDataDir() + "/festivals.json"

    fun saveFestivals(festivalList: FestivalList) {
        FileUtil.writeStringToFile(GsonUtil.toJson(festivalList), path)
    }

    fun getFestivalData(): FestivalList? {
        // A missing file, or a read that gives null, means nothing was saved, and the method
        // returns null.
        if (!File(path).exists()) return null
        val json = FileUtil.readFileAsString(path) ?: return null
        return GsonUtil.getGson().fromJson(json, FestivalList::class.java)
    }
}
