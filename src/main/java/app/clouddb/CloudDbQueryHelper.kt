/*
 * Fetches the Settings row with a fixed title from the cloud, keeps it in memory and copies its
 * cover flag into preferences. The in-memory getters return defaults until querySettings succeeds.
 */
package app.clouddb

import com.fenverix.common.pref.PrefUtil
import com.fenverix.libmodel.clouddb.bean.Settings

object CloudDbQueryHelper {
    val instance: CloudDbQueryHelper get() = this

    suspend fun querySettings() {
        val result = CloudDbService.queryObject(Settings::class.java) {
            it.equalTo("title", "新版公告")
        }
        // A failed or empty query keeps the previous cached settings.
        if (result.isNullOrEmpty()) {
            return
        }
        cachedSettings = result[0]
        // Turns literal backslash-n pairs into real line breaks.
        cachedSettings.tips = cachedSettings.tips.replace("\\n", "\n")
        PrefUtil.putBoolean("enable_cover", cachedSettings.enableCover)
    }

    private var cachedSettings: Settings = Settings()

    fun getCachedSettings(): Settings = cachedSettings

    val helpUrl: String get() = cachedSettings.helpUrl

    fun isCoverEnabled(): Boolean {
        return PrefUtil.getBoolean("enable_cover", true)
    }
}
