/*
 * Wraps the Bmob SDK's callback APIs for three tasks: recording app starts, checking for a newer
 * APK, and reading named settings. The suspend checks build a BmobQuery and hand it to a private
 * await helper, which turns the FindListener callback into a coroutine result via
 * suspendCoroutine. The helpers report every non-result (query error, empty list, no newer
 * version) as an exception. The public functions catch it, log it and return null, so callers only
 * see a value or null.
 */
package com.fenverix.desktopnote.model.network.bmob

import cn.bmob.v3.BmobQuery
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.SaveListener
import com.fenverix.common.pref.PrefRepository
import com.fenverix.common.util.VersionUtil
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.model.network.bmob.bean.OpenCount
import com.fenverix.desktopnote.model.network.bmob.bean.Setting
import com.fenverix.desktopnote.model.network.bmob.bean.UpdateAPK
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object BmobUtil {

    // Records an app start: "1" for the first start after install, "2" otherwise
    fun openCount(){
        // The install flag is cleared on first use, so only the first call after it is set reports
        // "1"; later calls report "2".
        val value = if (PrefRepository.getInstall()) {
            PrefRepository.setInstall(false)
            "1"
        } else "2"
        // The save runs asynchronously and the caller gets no result; success or failure is only
        // logged, with no retry.
        OpenCount(VersionUtil.getVersionCode(), value).save(object : SaveListener<String?>() {
            override fun done(s: String?, e: BmobException?) {
                if (e != null) {
                    logD("创建数据失败：" + e.message)
                } else {
                    logD("创建数据成功")
                }
            }
        })
    }

    /**
     * Looks up the UpdateAPK row whose id is 80001; null covers query errors, empty results and
     * "no newer version" alike.
     */
    suspend fun updateApkCheck(): UpdateAPK?{
        try {
            val bmobQuery = BmobQuery<UpdateAPK?>()
            bmobQuery.addWhereEqualTo("id", 80001)
            return findApkAwait(bmobQuery)
        } catch (e: Exception) {
            logD("检查新版本失败 ${e.message}")
            return null
        }
    }

    /**
     * Same flow as updateApkCheck but matches id 80002, so callers cannot tell which failure
     * produced null.
     */
    suspend fun updateApkCheckTest(): UpdateAPK?{
        try {
            val bmobQuery = BmobQuery<UpdateAPK?>()
            bmobQuery.addWhereEqualTo("id", 80002)
            return findApkAwait(bmobQuery)
        } catch (e: Exception) {
            logD("检查新版本失败 ${e.message}")
            return null
        }
    }

    /**
     * Returns the value of the first Setting whose name matches, or null on error or no match.
     */
    suspend fun getSetting(name: String): String? {
        try {
            val bmobQuery = BmobQuery<Setting>()
            bmobQuery.addWhereEqualTo("name", name)
            return findSettingAwait(bmobQuery)
        } catch (e: Exception) {
            logD("获取Setting失败 ${e.message}")
            return null
        }
    }

    // Resumes with the first result only if its version is newer than the installed one
    private suspend fun findApkAwait(bmobQuery: BmobQuery<UpdateAPK?>): UpdateAPK = suspendCoroutine { continuation ->
        bmobQuery.findObjects(object : FindListener<UpdateAPK?>() {
            override fun done(list: MutableList<UpdateAPK?>?, e: BmobException?) {
                if (e == null) {
                    if (!list.isNullOrEmpty()) {
                        // Only the first row is checked and the rest are ignored. The comparison
                        // is strict: a remote version of 12 against an installed 12 is treated as
                        // no update.
                        list[0].let { item ->
                            if (item!!.version > VersionUtil.getVersionCode()) {
                                continuation.resume(item)
                                // Returning here prevents a second resume, which a
                                // suspendCoroutine continuation does not allow.
                                return@let
                            }
                            continuation.resumeWithException(NullPointerException("查询结果：没有新版本"))
                        }
                    } else {
                        continuation.resumeWithException(NullPointerException("BmobQuery查询结果为空"))
                    }
                } else {
                    continuation.resumeWithException(e)
                }
            }
        })
    }

    private suspend fun findSettingAwait(bmobQuery: BmobQuery<Setting>): String = suspendCoroutine { continuation ->
        bmobQuery.findObjects(object : FindListener<Setting>() {
            override fun done(list: MutableList<Setting>?, e: BmobException?) {
                if (e == null) {
                    if (!list.isNullOrEmpty()) {
                        list[0].let { item ->
                            continuation.resume(item.value)
                        }
                    } else {
                        logD("查询结果为空")
                        continuation.resumeWithException(NullPointerException("BmobQuery查询结果为空"))
                    }
                } else {
                    logD("查询数据失败：" + e.message)
                    continuation.resumeWithException(e)
                }
            }
        })
    }
}
