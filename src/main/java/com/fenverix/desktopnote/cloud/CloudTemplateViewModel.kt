/*
 * Loads template records from the cloud database and groups them by typeId into rank-sorted
 * TemplateItem lists for the WidgetPageViewModel; each item's click runs an ApplyTemplateAction.
 * The download path is downloadFile, which fetches the JSON, parses it and fetches the images,
 * animation frames, music and fonts it references. It then records the version and posts the
 * widget info to the page. progressLiveData always ends a run with 100, whether it succeeded or
 * failed. Nothing reaches the page until setWidgetPageViewModel has been called.
 */
package com.fenverix.desktopnote.cloud

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import bean.DownloadInfo
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.widget.shelf.ApplyAction
import com.fenverix.desktopnote.widget.shelf.WidgetPageViewModel
import com.fenverix.libmodel.clouddb.bean.TemplateInfo
import download.DownloadListener
import download.TemplateDownloader
import frame.FrameHelper
import item.TemplateItem
import item.WidgetApplyInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.ServiceLauncher
import parser.TemplateParser
import service.CloudDbHelper
import service.FileFetcher
import size.WidgetSizeHelper
import storage.SpUtil
import template.ImageElement
import template.TemplateInfo2
import template.TextElement
import typeface.TypefaceManager
import util.AppConfig
import util.DebugLog
import util.FileUtil
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class CloudTemplateViewModel : BaseViewModel() {
    private val logTag = "CloudTemplateViewModel_Log"  // 日志tag

    /**
     * Transfer progress is capped at 90, so 100 is posted only when the whole download flow ends;
     * for example 100 becomes 90 and 55 stays 55.
     */
    val progressLiveData = MutableLiveData<Int>()
    val downloadLiveData = MutableLiveData<DownloadInfo>()
    val existingLiveData = MutableLiveData<Boolean>()

    /**
     * Null until setWidgetPageViewModel runs, and every update meant for the page is skipped while
     * it is null.
     */
    private var widgetPage: WidgetPageViewModel? = null

    fun setWidgetPageViewModel(widgetListViewModel: WidgetPageViewModel) {
        widgetPage = widgetListViewModel
    }

    /**
     * Turns the callback-based TemplateDownloader into a suspend call. It resumes with the saved
     * path, or throws the listener's exception, which downloadFile catches. The file is written to
     * getJsonPath(cloudId), so a successful download also makes isTemplateCached true.
     */
    suspend fun downloadResource(info: DownloadInfo): String {
        return suspendCoroutine { cont ->
            val callback = object : DownloadListener {
                override fun onProgress(progress: Int) {
                    val progressPost = if (progress == 100) 90 else progress
                    progressLiveData.postValue(progressPost)
                }

                override fun onSuccess(path: String) {
                    cont.resume(path)
                }

                override fun onFailure(e: Exception) {
                    progressLiveData.postValue(100)
                    toast("下载失败")
                    e.message?.let { DebugLog.error(it, "下载模板失败") }
                    e.printStackTrace()
                    cont.resumeWithException(e)
                    return
                }

            }
            TemplateDownloader(info.account, info.password).download(info.url, getJsonPath(info.cloudId), callback)
        }
    }

    fun getJsonPath(filename: String?): String {
        return FileUtil.getTemplateDir() + "/" + filename + ".json"
    }

    fun isTemplateCached(id:String): Boolean {
        val file = File(getJsonPath(id))
        return file.exists()
    }

    /**
     * Builds the URL as url/cloudId.json, so base and id 42 give base/42.json; cached is passed
     * through unchanged.
     */
    fun postDownloadInfo(info: TemplateInfo, cached: Boolean) {
        val downloadInfo = DownloadInfo(
            info.account, info.pas,
            info.url + "/" + info.cloudId + ".json",
            info.cloudId, info.updateVersion.toInt(), cached, info.cover
        )
        downloadLiveData.postValue(downloadInfo)
    }

    fun downloadFile(info: DownloadInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val path = downloadResource(info)
                val templateInfo = TemplateParser.parse(path)
                DebugLog.info("下载模板成功", logTag)
                if (null == templateInfo) {
                    DebugLog.error("模板解析失败", logTag)
                    toast("资源下载失败")
                    progressLiveData.postValue(100)
                    return@launch
                }
                checkResource(templateInfo)
                DebugLog.info("检查并下载资源完成", logTag)
                // The version is stored only after parsing and resource checks succeed. Any
                // earlier failure leaves the old value, so needsUpdate keeps asking for a
                // download.
                SpUtil.putInt(info.cloudId, info.updateVersion)
                progressLiveData.postValue(100)
                postToWidget(templateInfo, info.cover)
            } catch (t: Throwable) {
                t.message?.let { DebugLog.error(it, logTag) }
                progressLiveData.postValue(100)
                toast("资源下载失败")
                t.message?.let { DebugLog.error(it, logTag) }
                t.printStackTrace()
            }
        }
    }
    suspend fun loadTemplateInfo(): List<TemplateInfo> {
        val infoList = CloudDbHelper.query(TemplateInfo::class.java, TypeFilterQuery)
        // A null query result shows a toast and yields an empty list instead of null.
        if (infoList == null) {
            toast("加载失败，请先连接网络")
        }
        return infoList ?: listOf()
    }

    /**
     * 版本更新则更新
     */
    fun needsUpdate(templateInfo: TemplateInfo): Boolean {
        // The stored version defaults to 0, so an id that was never downloaded always counts as
        // outdated. For example, stored 3 and updateVersion 4 give true.
        val version = SpUtil.getInt(templateInfo.cloudId, 0)
        return version < templateInfo.updateVersion.toInt()
                || AppConfig.isDebug()
    }

    /**
     * 从网络加载模板数据并显示
     */
    fun startLoadTemplate() {
        DebugLog.info("startLoadTemplate", logTag)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val templateList = loadTemplateInfo()
                val allTemplateList = mutableMapOf<Int, MutableList<TemplateItem>>()
                for (info in templateList) {
                    val newItem = TemplateItem(
                        coverType = info.coverType,
                        cover = info.cover,
                        name = info.name,
                        rank = info.rank,
                        callback =  ApplyTemplateAction(this@CloudTemplateViewModel,info)
                    )
                    val newList = allTemplateList[info.typeId] ?: arrayListOf()
                    newList.add(newItem)
                    // Re-sorting after each insert keeps every list in ascending rank order; for
                    // example, ranks 5 then 2 end as [2, 5].
                    if (newList.size > 1) {
                        newList.sortWith(RankComparator())
                    }
                    allTemplateList[info.typeId] = newList
                }
                widgetPage?.updateTemplates(allTemplateList)
            } catch (e: Exception) {
                e.message?.let { DebugLog.error(it, logTag) }
                if (AppConfig.isDebug()) {
                    toast("拉取模板出错")
                }
                widgetPage?.updateTemplates(mapOf())
            }
        }
    }

    /**
     * Returns true when the file is present afterwards. An empty path fails and an existing file
     * skips the network. A fetch that fails or throws deletes the path, so a partial file is not
     * later taken as present.
     */
    suspend fun tryFetchFile(path: String): Boolean {
        if (path.isEmpty()) {
            return false
        }
        if (File(path).exists()) {
            return true
        }
        return try {
            val result = FileFetcher.fetch(path)
            if (!result) {
                FileUtil.deleteFile(path)
            }
            DebugLog.info("下载文件结果：${result} $path", logTag)
            return result
        } catch (e: Throwable) {
            FileUtil.deleteFile(path)
            DebugLog.error("下载出错：${e.message}", logTag)
            false
        }
    }

    /**
     * Converts the parsed template to widget form, replaces its cover with the given path and
     * posts it as JSON. It is applied directly when the config has no items and otherwise goes
     * through configuration; the final flag is true only for one exact template name.
     */
    fun postToWidget(jsonInfo: TemplateInfo2, path: String) {
        val widgetInfo = TemplateParser.convert(jsonInfo)
        widgetInfo.cover = path
        val widgetInfoString = TemplateParser.toJson(widgetInfo)
        widgetPage?.applyInfoLiveData?.postValue(
            WidgetApplyInfo(
                widgetInfoString, true,
                if (widgetInfo.config.items.isEmpty()) ApplyAction.APPLY_DIRECT else ApplyAction.CONFIG,
                WidgetSizeHelper.getSize(widgetInfo.width, widgetInfo.height),
                jsonInfo.name == "贴图"
            )
        )
    }

    /**
     * The results for images and music are ignored, so a missing file does not stop the apply.
     * Frames are fetched only when the animation's config file could be fetched, because the frame
     * list is parsed from that file.
     */
    suspend fun checkFile(templateInfo2: TemplateInfo2) {
        val elements = templateInfo2.elements
        for (element in elements) {
            if (element is ImageElement) {
                tryFetchFile(element.imagePath)
                if (element.animPath.isNotEmpty()) {
                    val mask = FrameHelper.getConfigPath(element.animPath)
                    if (tryFetchFile(mask)) {
                        val frames = FrameHelper.parseConfig(element.animPath)
                        frames?.paths?.forEach {
                            tryFetchFile(it)
                        }
                    }
                }
                val musicInfo = ServiceLauncher.parse(element.action.params)
                // The second part of the parsed action params is read as a string map, and only
                // its key_music_path value is fetched.
                val map = musicInfo.second as Map<String, String>
                for ((k, v) in map) {
                    if (k == "key_music_path") {
                        tryFetchFile(v)
                    }
                }
            }
        }
    }

    suspend fun checkResource(templateInfo2: TemplateInfo2) {
        checkFile(templateInfo2)
        checkTypeface(templateInfo2)
    }

    suspend fun checkTypeface(templateInfo2: TemplateInfo2) {
        val elements = templateInfo2.elements
        for (element in elements) {
            if (element is TextElement) {
                val type = element.typeface
                // The default typeface needs no file; any other font is downloaded only when its
                // local file is missing.
                if (type != "type_face_default") {
                    val localFont = TypefaceManager.getFontFile(type)
                    if (!localFont.exists()) {
                        DebugLog.info("下载字体", logTag)
                        TypefaceManager().download(type)
                    }
                }
            }
        }

    }

    fun isVersionSupported(version: Int): Boolean {
        // For example, 198 gives true and 197 gives false.
        return version > 197
    }
}
