/*
 * Downloads font files by typeface key and maps each key to a local font file. downloadTypeface
 * records the caller's scope, shows a progress dialog and starts the download on the IO
 * dispatcher. Its listener passes progress to updateProgress, which moves to the main thread to
 * update or dismiss the dialog. downloadFont looks up account, pas and url for the key through
 * BmobQueryHelper, then WebDavDownloader writes the font to the path from getTypeFaceFile.
 * updateProgress does nothing until downloadTypeface has set the scope.
 */
package com.fenverix.desktopnote.text.typeface

import androidx.fragment.app.FragmentManager

import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.logD
import com.fenverix.common.util.toast
import com.fenverix.desktopnote.edit.view.ProgressBarDialog
import com.fenverix.libmodel.bmob.BmobQueryHelper
import com.fenverix.libmodel.webdav.DownloadListener
import com.fenverix.libmodel.webdav.WebDavDownloader

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TypefaceHelper {
    companion object {
        /**
         * Keys other than the two listed fall back to the same file as "font_fang_song", so every
         * key resolves to one of two paths under FONTS_DIR_PATH.
         */
        fun getTypeFaceFile(type: String): File {
            val typefaceFile = when (type) {
                "font_fang_song" -> {
                    File(FileUtil.FONTS_DIR_PATH + "/fhiqohfnasa.ttf")
                }
                "fang_zheng_kai_ti" -> {
                    File(FileUtil.FONTS_DIR_PATH + "/sahfuhasfisaknf.ttf")
                }
                else -> {
                    File(FileUtil.FONTS_DIR_PATH + "/fhiqohfnasa.ttf")
                }
            }
            return typefaceFile
        }
    }

    /**
     * Created on first access and then reused, so repeated downloads through one helper show the
     * same dialog instance.
     */
    val progressDialog: ProgressBarDialog by lazy {
        ProgressBarDialog()
    }

    fun downloadTypeface(
        scope: CoroutineScope, key: String,
        fragmentManager: FragmentManager,
        callback: (Boolean) -> Unit
    ) {
        // Stored so that updateProgress, which runs from listener callbacks, can post to the main
        // thread in the caller's scope.
        this.scope = scope
        progressDialog.show(fragmentManager, "download_font")
        scope.launch(Dispatchers.IO) {
            val downloadListener = object : DownloadListener {
                override fun loadSuccess(path: String) {
                    callback(true)
                    logD("loadSuccess", "downloadFont")
                }

                override fun loading(progress: Int) {
                    // The dialog is dismissed here only when a progress of 100 arrives;
                    // loadSuccess does not touch the dialog itself.
                    updateProgress(progress)
                    logD("progress: $progress", "downloadFont")
                }

                override fun loadFail(e: Exception) {
                    // Remove any partially downloaded font file
                    getTypeFaceFile(key).let { finalWebDavFile ->
                        if (finalWebDavFile.exists()) {
                            FileUtil.deleteFile(finalWebDavFile)
                        }
                    }
                    // -1 takes the negative branch of updateProgress, which dismisses the dialog
                    // and shows the failure toast before callback(false) runs.
                    updateProgress(-1)
                    callback(false)
                    e.printStackTrace()
                    logD("下载字体失败:${e.message}", "downloadFont")
                }
            }
            downloadFont(key, downloadListener)
        }
    }

    private var scope: CoroutineScope? = null

    /**
     * For example, 42 sets the bar, 100 dismisses the dialog, and 0 matches no branch, so nothing
     * changes.
     */
    private fun updateProgress(progress: Int) {
        scope?.launch(Dispatchers.Main) {
            if (progress < 0) {
                progressDialog.dismiss()
                toast("下载失败")
            } else if (progress == 100) {
                progressDialog.dismiss()
                toast("下载完成")
            } else if (progress in 1..99) {
                progressDialog.setProgressValue(progress)
            }
        }
    }

    private suspend fun downloadFont(key: String, downloadListener: DownloadListener) {
        try {
            // Only the first record is used; an empty result reports failure through the listener
            // and skips the download.
            BmobQueryHelper.queryTypeFaceInfo(key).let {
                if (it.isEmpty()) {
                    downloadListener.loadFail(Exception("queryTemplateCloud size is 0"))
                    return@let
                }
                val account = it[0].account
                val pas = it[0].pas
                val url = it.get(0).url
                // Creates the fonts directory when its path is non-null, so the downloader has a
                // folder to write into.
                FileUtil.FONTS_DIR_PATH?.let { dirPath -> FileUtil.createDirectory(dirPath) }
                val webDavDownloader = WebDavDownloader(account, pas)
                webDavDownloader.downloadFile(url, getTypeFaceFile(key).path, downloadListener)
            }
        } catch (throwable: Throwable) {
            downloadListener.loadFail(Exception(throwable))
        }
    }

    /**
     * Unlike the private overload, this writes to the caller's path, does not create a directory
     * and reports progress only to the given listener.
     */
    suspend fun downloadFont(key: String, path: String, downloadListener: DownloadListener) {
        try {
            BmobQueryHelper.queryTypeFaceInfo(key).let {
                if (it.isEmpty()) {
                    downloadListener.loadFail(Exception("queryTemplateCloud size is 0"))
                    return@let
                }
                val account = it[0].account
                val pas = it[0].pas
                val url = it.get(0).url
                val webDavDownloader = WebDavDownloader(account, pas)
                webDavDownloader.downloadFile(url, path, downloadListener)
            }
        } catch (throwable: Throwable) {
            downloadListener.loadFail(Exception(throwable))
        }
    }
}
