/*
 * Reads an update record from the cloud settings, downloads the APK it points to into the app's
 * files directory and starts the system installer on it. checkUpdate must run first, because it
 * sets apkPath, which downloadApk and installApk both read. clearCache only cancels an active
 * cloud download.
 */
package app.update

import android.content.Intent
import androidx.core.content.FileProvider
import app.clouddb.CloudDbService
import app.clouddb.CloudFileManager
import app.helper.FileUtil
import app.helper.showToast
import com.fenverix.common.app.DwApplication
import com.fenverix.libmodel.clouddb.bean.Settings
import java.io.File

class UpdateAppHelper {

    private var apkPath: String = ""
    private val versionThreshold = 200

    fun clearCache() {
        CloudFileManager.instance.cancelDownload()
    }

    suspend fun checkUpdate(): String? {
        val list = CloudDbService.instance.queryObject(Settings::class.java) { it.equalTo("title", "update_app") }
        if (list.isNullOrEmpty()) return null
        // helpUrl must hold a decimal integer, or toInt throws. With 201, the path becomes
        // filesDir/apk/201.apk.
        val versionCode = list[0].helpUrl.toInt()
        apkPath = DwApplication.get().filesDir.path + "/apk/$versionCode.apk"
        // Only version codes above the threshold return the record's tips, so 201 returns them. At
        // 200 or below, the cached file at that path is deleted and null is returned.
        if (versionCode > versionThreshold) return list[0].tips
        FileUtil.instance.deleteByPath(apkPath)
        return null
    }

    fun installApk() {

        val apkFile = File(apkPath)
        if (!apkFile.exists()) {
            showToast("安装失败")
            return

        }
        val context = DwApplication.get()
        val intent = Intent(Intent.ACTION_VIEW)
        val apkUri = FileProvider.getUriForFile(
            context,
            "com.fenverix.desktopnote",  // 和AndroidManifest 里面的authorities 一致即可
            apkFile
        )

        // Starting an activity from the application context needs NEW_TASK, and the read grant
        // lets the installer open the FileProvider URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }

    suspend fun downloadApk(process: (Int) -> Unit) {
        val localPath = File(apkPath)
        // An APK already on disk is reported as 100 without any download.
        if (localPath.exists()) {
            process(100)
            return
        }
        val parent = localPath.parentFile
        if (parent != null && !parent.exists()) parent.mkdirs()
        CloudFileManager.instance.downloadFileWithCallback(
            apkPath, process
        )

    }
}
