/*
 * Builds the cloud template list and downloads a chosen template over WebDAV into the local
 * template directory. loadTemplateInfoFromCloud fills templateInfoList, marking each entry as
 * downloaded when its id matches a stored local template. downloadFile's callbacks then change the
 * entry at position in place and repost the same list through refreshData. If the list was never
 * loaded, the value is null and those state changes are skipped.
 */
package com.fenverix.desktopnote.me.cloud

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.logE
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.template.model.TemplateInfo
import com.fenverix.libmodel.bmob.BmobQueryHelper
import com.fenverix.libmodel.bmob.State
import com.fenverix.libmodel.bmob.TemplateCloudInfo
import com.fenverix.libmodel.webdav.DownloadListener
import com.fenverix.libmodel.webdav.WebDavDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudTemplateViewModel:BaseViewModel() {

    /**
     * Download percent from 0 to 100; success and failure both post 100, so every finished
     * download ends at 100.
     */
    val progressValue = MutableLiveData<Int>()

    val templateInfoList = MutableLiveData<List<TemplateCloudInfo>>()


    fun downloadFile(account: String, pas: String, url: String, templateId:String, position:Int) {
        execute ({
            // The target file is TEMPLATE_DIR_PATH/<templateId>.json; for id "a1" that is
            // ".../a1.json".
            WebDavDownloader(account, pas).downloadFile(url, FileUtil.TEMPLATE_DIR_PATH + "/" + templateId + ".json", object : DownloadListener {

                override fun loadSuccess(path: String) {
                    val template = TemplateHelper.parseTemplate(path)
                    // Before saving, the parsed template gets the downloaded path, an empty cover
                    // and the current time, so the stored record points at the new file.
                    template?.apply {
                        this.path = path
                        this.cover = ""
                        this.updateTime = System.currentTimeMillis()
                        TemplateHelper.saveTemplate(this)
                    }
                    progressValue.postValue(100);
                    setTips("下载成功")
                    val templateCloudInfo = templateInfoList.value?.get(position)
                    templateCloudInfo?.downloadState = State.SUCCESS;
                    refreshData()
                }

                override fun loading(progress: Int) {
                    val templateCloudInfo = templateInfoList.value?.get(position)
                    templateCloudInfo?.downloadState = State.LOADING;
                    // Per-item progress is set without a repost, so list observers see it only on
                    // the next post, while progressValue carries it live.
                    templateInfoList.value?.get(position)?.progress = progress
                    progressValue.postValue(progress);
                }

                override fun loadFail(e: Exception) {
                    progressValue.postValue(100);
                    setTips("下载失败")
                    val templateCloudInfo = templateInfoList.value?.get(position)
                    templateCloudInfo?.downloadState = State.FAIL;
                    refreshData()
                    e.printStackTrace()
                }

            })
        }, {

        })
    }

    /**
     * Reposts the same list object, so observers run again after its entries were changed in
     * place.
     */
    override fun refreshData() {
        templateInfoList.postValue(templateInfoList.value)
    }

    fun loadTemplateInfoFromCloud() {
        // The cloud query and the local template load both run on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val templateCloudList = BmobQueryHelper.queryTemplateCloud()
                val templateCloudInfoList = mutableListOf<TemplateCloudInfo>()
                val localTemplateInfo = TemplateHelper.loadTemplateInfo() ?:emptyList()
                templateCloudList.forEach {
                    val templateCloudInfo = TemplateCloudInfo(it)
                    // A cloud id already held locally starts as SUCCESS; any other starts as INIT.
                    if (isInLocal(it.templateId, localTemplateInfo)) {
                        templateCloudInfo.downloadState = State.SUCCESS
                    } else {
                        templateCloudInfo.downloadState = State.INIT
                    }
                    templateCloudInfoList.add(templateCloudInfo)
                }
                templateInfoList.postValue(templateCloudInfoList)
            } catch (e: Exception) {
                // Any failure, whether in the query or the local load, leaves an empty list and a
                // tip.
                setTips("没有找到更多模版")
                templateInfoList.postValue(emptyList())
                e.printStackTrace()
                e.message?.logE("拉取云列表出错")
            }
        }
    }

    /**
     * Linear scan by id; a null templateId matches only a local template whose id is also null.
     */
    private fun isInLocal(templateId: String?, localTemplates: List<TemplateInfo>):Boolean {
        localTemplates.forEachIndexed { _, templateInfo ->
            if (templateId == templateInfo.id) {
                return true
            }
        }
        return false
    }





}
