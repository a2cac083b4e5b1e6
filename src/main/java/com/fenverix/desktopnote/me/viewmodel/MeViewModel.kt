/*
 * Imports template files picked as URIs and fetches a tip record, reporting results through
 * setTips and the dwTips LiveData. importTemplate reads each URI as text, parses it into a
 * Template with JsonUtil's parser and stores it through TemplateHelper inside execute, whose
 * second lambda turns any thrown error into a failure tip. loadTips queries on the IO dispatcher
 * and posts a Tips value on both paths.
 */
package com.fenverix.desktopnote.me.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.logE
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.libmodel.bmob.BmobQueryHelper
import com.fenverix.libmodel.bmob.Tips
import com.fenverix.libmodel.model.Template
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MeViewModel: BaseViewModel(){

    val dwTips = MutableLiveData<Tips>()

    fun importTemplate(uriList: List<Uri>){
        execute({
            uriList.forEach {
                val ins = FileUtil.uriToStream(it)
                if(ins == null) {
                    setTips("导入失败：文件内容不符合要求")
                    // Returning from execute ends the whole import, so later URIs are skipped and
                    // no success tip appears, while templates saved before this point stay saved.
                    return@execute
                }
                var content: String = FileUtil.readStr(ins) ?: let {
                    setTips("导入失败：文件内容不符合要求")
                    return@execute
                }
                val template = JsonUtil.json.fromJson<Template>(content, Template::class.java)
                TemplateHelper.saveTemplate(template)
                ins.close()
            }
            setTips("导入成功 前往组件库查看使用")
        }, {
            it.printStackTrace()
            it.message?.let { msg -> logE(msg, "导入失败") }
            setTips("导入失败：文件内容不符合要求")
        })
    }

    fun loadTips(){
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val tips = BmobQueryHelper.queryTips()
                // An empty query result makes tips[0] throw, which sends control to the catch
                // branch and posts an empty Tips.
                dwTips.postValue(tips[0])
            }catch (e: Exception){
                e.printStackTrace()
                e.message?.let { msg -> logE(msg, "拉取tips出错") }
                setTips("没有找到更多模版")
                dwTips.postValue(Tips())
            }
        }
    }
}
