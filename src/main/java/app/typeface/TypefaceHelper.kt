/*
 * Downloads font files into the fonts directory, skipping the download when the key is the
 * built-in default or the .ttf file already exists. The two callback entry points store the
 * caller's coroutine scope and show a progress dialog. They then run on an IO coroutine, where the
 * key-based one first looks up the font record in the cloud database, and hand the record to the
 * WebDAV downloader. Download events are passed to updateProgress, which uses the stored scope to
 * update the dialog on the main dispatcher. The suspend variant downloads without a dialog or
 * listener, and the companion's fontFile gives the single path used for the cache check, the
 * download target and cleanup after errors.
 */
package app.typeface

import androidx.fragment.app.FragmentManager
import app.clouddb.CloudDbService
import app.helper.FileUtil
import app.helper.logInfo
import app.helper.showToast
import com.fenverix.desktopnote.template.edit.view.ProgressBarDialog
import com.fenverix.libmodel.clouddb.bean.TypeFaceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import webdav.DownloadListener
import webdav.WebDavDownloader

/**
 * 字体文件业务类，包括：下载和字体文件的位置定位。
 */
class TypefaceHelper {

    // 对话框
    private val progressDialog: ProgressBarDialog by lazy { ProgressBarDialog() }
    // 协程的作用域
    private var scope: CoroutineScope? = null

    /**
     * 异步下载字体文件到字体目录下。
     */
    fun downloadFont(
        scope: CoroutineScope,
        typeFaceInfo: TypeFaceInfo,
        fragmentManager: FragmentManager,
        callback: (Boolean) -> Unit
    ) {
        val key = typeFaceInfo.key
        // 如果是默认字体 或者 字体文件存在，字体文件已存在，则跳过下载
        if (isFontCached(key)) {
            callback.invoke(true)
            return
        }
        // The scope is stored before the download starts because updateProgress reads it later;
        // each call replaces it, so one helper instance reports progress through the most recent
        // caller's scope.
        this.scope = scope
        progressDialog.show(fragmentManager, "download_font")

        scope.launch(Dispatchers.IO) {
            loadTypeface(typeFaceInfo, callback)
        }
    }

    /**
     * 通过key去查询字体信息，再异步下载字体文件到字体目录下。
     */
    fun downloadFontByKey(
        scope: CoroutineScope,
        key: String,
        fragmentManager: FragmentManager,
        callback: (Boolean) -> Unit
    ) {
        if (isFontCached(key)) {
            callback.invoke(true)
            return
        }
        this.scope = scope
        progressDialog.show(fragmentManager, "download_font")

        scope.launch(Dispatchers.IO) {
            val typeFaceInfo = fetchTypeFaceInfo(key)
            if (typeFaceInfo == null) {
                // The dialog was already shown, so it is closed here when no font info is found.
                updateProgress(-1)
                callback.invoke(false)
                return@launch
            }
            loadTypeface(typeFaceInfo, callback)
        }
    }


    // 查询字体信息并直接下载，不显示进度
    suspend fun downloadFontSuspend(key: String): Boolean {
        return fetchTypeFaceInfo(key)?.let {
            // With a null listener there are no dialog updates, and the downloader's Boolean
            // result is returned as is.
            downloadFontFile(it, null)
        } ?: false
    }


    private fun loadTypeface(
        info: TypeFaceInfo,
        callback: (Boolean) -> Unit
    ) {
        downloadFontFile(info, object : DownloadListener {
            override fun onProgress(progress: Int) {
                updateProgress(progress)
            }

            override fun onSuccess(path: String) {
                // The caller learns of success before updateProgress(100) dismisses the dialog and
                // shows the success toast.
                callback.invoke(true)
                updateProgress(100)
                logInfo("loadSuccess", "downloadFont")
            }

            override fun onError(e: Exception) {
                // A failed download may leave a partial file at the target path; deleting it stops
                // isFontCached from later treating it as a finished font.
                val file = FontFileLocator.fontFile(info.key)
                if (file.exists()) {
                    FileUtil.instance.deleteRecursively(file)
                }
                updateProgress(-1)
                callback.invoke(false)
                e.printStackTrace()
                logInfo("下载字体失败:${e.message}", "downloadFont")
            }
        })
    }

    private suspend fun fetchTypeFaceInfo(key: String): TypeFaceInfo? {
        // Only the first match for the key is used; no match or a null result gives null.
        return CloudDbService.instance.queryObject(TypeFaceInfo::class.java) {
            it.equalTo("key", key)
        }?.firstOrNull()
    }

    private fun isFontCached(key: String): Boolean {
        // 默认字体
        if (key == "type_face_default") return true
        val file = FontFileLocator.fontFile(key)
        // 已经存在的字体，不需要继续下载
        return file.exists()
    }

    private fun downloadFontFile(info: TypeFaceInfo, listener: DownloadListener?) : Boolean {
        val file = FontFileLocator.fontFile(info.key)
        // The file is checked again here, so the suspend path, which skips isFontCached, still
        // returns true without downloading when the file exists.
        if (file.exists()) {
            listener?.onSuccess(file.absolutePath)
            return true
        }

        val account = info.account
        val pas = info.pas
        val url = info.url

        logInfo("url=${info.url}", "downloadFont")
        return WebDavDownloader( account, pas).download(remoteUrl =  url, destPath =  file.absolutePath, listener = listener)
    }

    // 更新进度：1~99更新进度条，100或负数关闭对话框并提示
    private fun updateProgress(progress: Int) {
        scope ?: return
        scope!!.launch(Dispatchers.Main) {
            // Progress 0 and values above 100 hit the empty branch: 0 leaves the dialog untouched,
            // 50 moves the bar, 100 dismisses it with a success toast and -1 dismisses it with a
            // failure toast.
            when(progress) {
                in 1..99 -> {
                    // 显示进度
                    progressDialog.setProgress(progress)
                }
                100 -> {
                    // 隐藏进度条
                    progressDialog.dismiss()
                    showToast("应用成功")
                }
                in Int.MIN_VALUE..-1 -> {
                    // 隐藏进度条
                    progressDialog.dismiss()
                    showToast("应用失败")
                }
                else -> {}
            }
        }
    }

    // 字体定位工具
    companion object FontFileLocator {
        fun fontFile(type: String): File {
            // For key "abc" the path is the fonts directory followed by "/abc.ttf".
            return File(FileUtil.instance.getFontsDir() + "/" + "$type.ttf")
        }
    }
}
