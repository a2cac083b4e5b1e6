/*
 * Loads cloud template categories and per-category template lists from CloudDbService, and builds
 * lab widget items from the templates that TemplateHelper lists. Results go out through LiveData
 * fields that the UI observes. Selecting a template leads to one of three outcomes: an unsupported
 * event, the already-downloaded preview item, or an actionEvent that asks the UI to start
 * downloadFile. downloadFile pulls the template JSON over WebDAV into the cloud template directory
 * and parses it. It then fetches the images, album files, music paths and fonts the template
 * references, records the update version and posts the preview item. The existence check, the
 * download target and the posted item all use the same JSON path from getCloudPath.
 */
package com.fenverix.desktopnote.widget.shelf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.card.model.ElementBase
import app.card.model.Image
import app.card.model.ListLayout
import app.card.model.NumWidget
import app.card.model.Template
import app.card.model.TextElement
import app.clouddb.CloudDbService
import app.clouddb.CloudFileManager
import app.helper.FileUtil
import app.helper.IntentLogger
import app.helper.logDebug
import app.helper.logInfo
import app.media.TemplateHelper
import app.typeface.DownloadTemplateInfo
import app.typeface.TypefaceHelper
import album.store.AlbumStore
import app.preview.ApplyParam
import app.preview.LabPreviewItem
import app.preview.PreviewItem
import app.preview.PreviewItemState
import app.preview.TemplateTypeItemSate
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.libmodel.clouddb.bean.TemplateInfo
import com.fenverix.libmodel.clouddb.bean.TemplateType
import deeplink.DeepLinkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.fenverix.common.pref.PrefUtil
import webdav.DownloadListener
import webdav.WebDavDownloader
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class WidgetPageViewModel: BaseViewModel() {
    private val logTag = "CloudTemplateViewModel_Log"
    /**
     * Percent values. Download progress is capped at 90 while the template is fetched, and 100 is
     * posted only once the whole download pass succeeds or fails.
     */
    val progress = MutableLiveData<Int>()
    val actionEvent = MutableLiveData<DownloadTemplateInfo>()
    val unsupportedEvent = MutableLiveData<Boolean>()
    val applyEvent = MutableLiveData<ApplyParam>()
    val downloadedInfo = MutableLiveData<PreviewItem>()
    val typeList = MutableLiveData<TemplateTypeItemSate>()
    /**
     * Keyed by template type id and filled only by loadTemplateTypeList, so loadTemplateByType
     * posts nothing for a type whose types have not been loaded yet.
     */
    val templateLists = mutableMapOf<Int, MutableLiveData<PreviewItemState>>()

    /**
     * For cloudId "abc" this gives the cloud template directory followed by "/abc.json".
     */
    private fun getCloudPath(cloudId: String): String {
        return FileUtil.instance.getCloudTemplateDir() + "/" + cloudId + ".json"
    }

    private fun postDownloadedInfo(info: TemplateInfo) {
        downloadedInfo.postValue(PreviewItem(info.name, info.desc, getCloudPath(info.cloudId), info.allowImportEdit))
    }

    private fun isCloudFileDownloaded(cloudId: String): Boolean {
        return File(getCloudPath(cloudId)).exists()
    }

    /**
     * Skips base widgets. Each item's click sets applyEvent with APPLY_DIRECT via value rather
     * than postValue, so it must run on the main thread.
     */
    fun loadLabWidget() {
        execute(
            block = {
                val labWidgets = ArrayList<LabPreviewItem>()
                TemplateHelper.loadTemplateInfos()?.let { allTemplates ->
                    for (info in allTemplates) {
                        if (!info.isBaseWidget) {
                            labWidgets.add(
                                LabPreviewItem(
                                    title = info.name,
                                    coverPath = info.cover,
                                    cacheKey = info.updateTime,
                                    onClick = {
                                        applyEvent.value = ApplyParam(
                                            path = info.path,
                                            applyAction = ApplyAction.APPLY_DIRECT
                                        )
                                    }
                                )
                            )
                        }
                    }
                }
            },
            errorBlock = { e ->
                logDebug(e.message.toString(), "WidgetListViewModel")
            }
        )
    }

    fun loadTemplateByType(typeId: Int) {
        logInfo("startLoadTemplate", logTag)
        // This runs on the IO dispatcher, so results are delivered with postValue.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val infos = loadTemplateInfo(typeId)
                // Sorts ascending by rank. sortedBy is stable, so templates with equal ranks keep
                // their query order.
                val allInfo = infos.sortedBy { it.rank }
                templateLists[typeId]?.postValue(PreviewItemState(true, allInfo))
            } catch (e: Exception) {
                e.printStackTrace()
                e.message?.let { logDebug(it, logTag) }
                // The user-facing message appears only while logging is enabled, but the failed
                // state is posted either way.
                if (IntentLogger.instance.isLogEnabled()) {
                    postMessage("拉取模板出错")
                }
                templateLists[typeId]?.postValue(PreviewItemState(false))
            }
        }
    }

    /**
     * A null query result becomes an exception, which loadTemplateByType turns into a failed
     * PreviewItemState.
     */
    private suspend fun loadTemplateInfo(typeId: Int): List<TemplateInfo> {
        return  CloudDbService.instance.queryObject(TemplateInfo::class.java) {
            it.equalTo("typeId", typeId)
        } ?: let {
            throw Exception("load template[${typeId}] info fail")
        }
    }

    fun loadTemplateTypeList() {
        viewModelScope.launch(Dispatchers.IO) {
            // The filter depends on the log-enabled flag: with logging on, only id 1200 is
            // excluded; otherwise only ids above 1300 are returned.
            val types = CloudDbService.instance.queryObject(TemplateType::class.java) {
                if (IntentLogger.instance.isLogEnabled()) {
                    it.notEqualTo("id", 1200)
                } else {
                    it.greaterThan("id", 1300)
                }
            }?.sortedBy { it.rank }
            // Each successful load replaces every per-type LiveData with a new instance, so
            // observers of the old instances stop receiving lists.
            types?.let {
                typeList.postValue(TemplateTypeItemSate(true, it))
                for (type in it) {
                    templateLists[type.id] = MutableLiveData()
                }
            } ?: let { typeList.postValue(TemplateTypeItemSate(false)) }
        }
    }
    

    private fun needsUpdate(info: TemplateInfo): Boolean {
        // A missing stored version defaults to 0, so a template never recorded counts as stale
        // whenever its updateVersion is positive.
        val version = PrefUtil.getStoredVersion(info.cloudId, 0)
        // While logging is enabled, every downloaded template is treated as stale.
        return version < info.updateVersion || IntentLogger.instance.isLogEnabled()
    }

    private fun isVersionUnsupported(version: Int): Boolean {
        // Versions up to and including 200 are accepted, and 201 and above are rejected.
        return version > 200
    }

    /**
     * Checks run in a fixed order: version first; then an existing stale file forces a
     * re-download, and an existing current file is posted directly; a missing file triggers a
     * normal download.
     */
    fun onTemplateSelected(info: TemplateInfo) {
        if (isVersionUnsupported(info.version)) {
            unsupportedEvent.postValue(true)
            return
        }
        if (isCloudFileDownloaded(info.cloudId)) {
            if (needsUpdate(info)) {
                postApplyAction(info, true)
                return
            } else {
                postDownloadedInfo(info)
                return
            }
        }
        postApplyAction(info, false)
    }

    /**
     * Only emits the event; the actual download begins when the observer calls downloadFile.
     */
    fun postApplyAction(info: TemplateInfo, forceDownload: Boolean) {
        actionEvent.postValue(DownloadTemplateInfo(info, forceDownload))
    }
    
    // 直接返回布尔值
    suspend private fun tryFetchFile(path: String): Boolean {
        // An empty path counts as not fetched, and an existing file counts as fetched without any
        // network call.
        if (path.isEmpty()) return false
        if (File(path).exists()) return true
        
        return try {
            val isOk = CloudFileManager.instance.downloadFile(path)
            if (!isOk) {
                // The file is deleted on failure because the existence check above would otherwise
                // treat a partial file as fetched next time.
                FileUtil.instance.deleteByPath(path)
            }
            logInfo("下载文件结果：${isOk.toString()} $path", logTag)
            isOk
        } catch (e: Throwable) {
            FileUtil.instance.deleteByPath(path)
            logDebug("下载出错：${e.message}", logTag)
            false
        }
    }

    /**
     * Only Image elements are examined, and the results of the individual fetches are ignored, so
     * a missing resource does not stop the template download.
     */
    private suspend fun checkFile(data: List<ElementBase>) {
        for (e in data) {
            if (e is Image) {
                tryFetchFile(e.path)
                if (e.albumId.isNotEmpty()) {
                    val album = AlbumStore.getAlbumPath(e.albumId)
                    // The album's own path list is read only when the album file exists or has
                    // just been downloaded.
                    if (tryFetchFile(album)) {
                        val albumData = AlbumStore.loadAlbum(e.albumId)
                        albumData?.pathList?.forEach { path: String ->
                            tryFetchFile(path)
                        }
                    }
                }
                // Only the second part of the parsed deeplink is used, and only its key_music_path
                // entries are downloaded.
                val deepLinks = DeepLinkUtil.instance.parseDeepLink(e.actionClick.deeplink).second
                for (entry in deepLinks) {
                    if (entry.key == "key_music_path") {
                        tryFetchFile(entry.value)
                    }
                }
            }
        }
    }

    /**
     * Descends exactly one level into ListLayout children; a ListLayout nested inside another one
     * is not scanned.
     */
    private suspend fun checkFile(data: Template) {
        val elements = data.elements
        checkFile(elements)
        for (e in elements) {
            if (e is ListLayout) {
                checkFile(e.elements)
            }
        }
    }

    private suspend fun checkResource(data: Template) {
        checkFile(data)
        checkTypeface(data)
    }

    /**
     * Only top-level elements are scanned, so fonts used inside ListLayout children are not
     * checked here.
     */
    private suspend fun checkTypeface(data: Template) {
        val elements = data.elements
        for (e in elements) {
            val typefaceName = when (e) {
                is TextElement -> e.typeFace
                is NumWidget -> e.typeFace
                else -> "type_face_default"
            }
            // "type_face_default" acts as a sentinel for elements with no font to fetch, and fonts
            // are downloaded only when their file is absent.
            if (typefaceName != "type_face_default") {
                val font = TypefaceHelper.fontFile(typefaceName)
                if (!font.exists()) {
                    logInfo("下载字体", logTag)
                    TypefaceHelper().downloadFontSuspend(typefaceName)
                }
            }
        }
    }


    /**
     * Wraps the callback-based WebDAV download as a suspend call: success resumes with the saved
     * path, and an error rethrows into downloadFile's catch.
     */
    private suspend fun fetchTemplateJson(info: TemplateInfo): String = suspendCoroutine { continuation ->
        val downloader = WebDavDownloader(
            info.account,
            info.pas,
        )
        val downloadUrl = "${info.url}/${info.cloudId}.json"

        downloader.download(downloadUrl, getCloudPath(info.cloudId), object : DownloadListener {
            override fun onProgress(progressValue: Int) {
                // A reported 100 is shown as 90, so that 100 marks the end of the whole resource
                // pass in downloadFile.
                val value = if (progressValue == 100) 90 else progressValue
                progress.postValue(value)
            }

            override fun onSuccess(path: String) {
                continuation.resume(path)  // 下载成功
            }

            override fun onError(e: Exception) {
                // Posts 100 so the progress display can close even though nothing finished.
                progress.postValue(100)
                postMessage("下载失败")
                e.message?.let { logDebug(it, "下载模板失败") }
                e.printStackTrace()
                continuation.resumeWithException(e)  // 下载失败，传递异常
            }
        })
    }

    /**
     * Steps run in order: ensure the directory, fetch the JSON, parse it, check resources, then
     * store the version.
     */
    fun downloadFile(info: TemplateInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                FileUtil.instance.ensureDirectory(FileUtil.instance.getCloudTemplateDir())
                val templatePath = fetchTemplateJson(info)
                val template = TemplateHelper.loadTemplate(templatePath)
                logInfo("下载模板成功", logTag)
                // The template was saved but its version is not stored, so needsUpdate will force
                // another download next time it is selected.
                if (template == null) {
                    logDebug("模板解析失败", logTag)
                    postMessage("资源下载失败")
                    progress.postValue(100)
                    return@launch
                }
                checkResource(template)
                logInfo("检查并下载资源完成", logTag)
                // The version is stored only after resources are checked, so any thrown failure
                // leaves the old version and a re-download follows.
                PrefUtil.setStoredVersion(info.cloudId, info.updateVersion)
                progress.postValue(100)
                postDownloadedInfo(info)
            } catch (e: Throwable) {
                e.message?.let { logDebug(it, logTag) }
                progress.postValue(100)
                postMessage("资源下载失败")
                e.message?.let { logDebug(it, logTag) }
                e.printStackTrace()
            }
        }
    }

}
