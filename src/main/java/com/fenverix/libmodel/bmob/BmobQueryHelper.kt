/*
 * Wraps callback-based Bmob cloud queries as suspend functions. Each one builds a BmobQuery,
 * starts findObjects, and resumes the coroutine once from the listener's done callback. Every
 * query treats a Bmob error and a null or empty result alike as failure and throws it to the
 * caller, so callers of the list queries must catch. querySettings reduces the fetched rows to one
 * Boolean. The two update checks share findApkAwait and turn any failure, including there being no
 * newer version, into a logged null.
 */
package com.fenverix.libmodel.bmob

import cn.bmob.v3.BmobQuery
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.fenverix.common.util.VersionUtil
import com.fenverix.common.util.logD
import com.fenverix.libmodel.bmob.bean.TypeFaceInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Holds no state; every call builds a fresh query, so concurrent calls share nothing.
 */
object BmobQueryHelper {

        //查询Template
        suspend fun queryTemplateCloud(): List<TemplateCloud?> {
            // suspendCoroutine suspends until done resumes it and does not react to cancellation,
            // so a cancelled caller still waits for the Bmob callback.
            return suspendCoroutine { continuation ->
                val bmobQuery : BmobQuery<TemplateCloud> = BmobQuery()
                bmobQuery.findObjects(object :FindListener<TemplateCloud>(){
                    override fun done(list: MutableList<TemplateCloud>?, e: BmobException?) {
                        // The elvis branch runs only when e is null, because let around
                        // resumeWithException yields Unit rather than null, so an error always
                        // wins over any list.
                        e?.let { continuation.resumeWithException(it) } ?: kotlin.run {
                            if (list.isNullOrEmpty()){
                                // An empty result becomes a NullPointerException, so callers never
                                // receive an empty list.
                                continuation.resumeWithException(NullPointerException("BmobQuery查询结果为空"))
                            }else{
                                continuation.resume(list)
                            }
                        }
                    }
                })
            }
        }

        //查询TypeFaceInfo
        suspend fun queryTypeFaceInfo(key: String): List<TypeFaceInfo?> {
            return suspendCoroutine { continuation ->
                val bmobQuery : BmobQuery<TypeFaceInfo> = BmobQuery()
                // The key filter is part of the query itself, so only matching rows come back.
                bmobQuery.addWhereEqualTo("key",key)
                bmobQuery.findObjects(object : FindListener<TypeFaceInfo?>() {
                    override fun done(list: MutableList<TypeFaceInfo?>?, e: BmobException?) {
                        e?.let { continuation.resumeWithException(it) } ?: kotlin.run {
                            if (list.isNullOrEmpty()){
                                continuation.resumeWithException(NullPointerException("BmobQuery查询结果为空"))
                            }else{
                                continuation.resume(list)
                            }
                        }
                    }
                })
            }
        }

        //查询Tips
        suspend fun queryTips(): List<Tips?> {
            return suspendCoroutine { continuation ->
                val bmobQuery : BmobQuery<Tips> = BmobQuery()
                bmobQuery.findObjects(object : FindListener<Tips?>() {
                    override fun done(list: MutableList<Tips?>?, e: BmobException?) {
                        e?.let { continuation.resumeWithException(it) } ?: kotlin.run {
                            if (list.isNullOrEmpty()){
                                continuation.resumeWithException(NullPointerException("BmobQuery查询结果为空"))
                            }else{
                                continuation.resume(list)
                            }
                        }
                    }
                })
            }
        }

        //查询全部Settings，返回最后一个key匹配项的值，无匹配时为false
        suspend fun querySettings(key: String): Boolean{
            // Here the continuation is the implicit it, which is why the error branch names the
            // exception t.
            return suspendCoroutine {
                val bmobQuery : BmobQuery<Settings> = BmobQuery()
                bmobQuery.findObjects(object : FindListener<Settings>(){
                    override fun done(list: MutableList<Settings>?, e: BmobException?) {
                        e?.let { t -> it.resumeWithException(t) } ?: kotlin.run {
                            if (list.isNullOrEmpty()){
                                it.resumeWithException(NullPointerException("BmobQuery查询Settings结果为空"))
                            }else{
                                // Stays false when no row's key matches.
                                var data: Boolean = false
                                for (item in list){
                                    // continue skips the assignment for non-matching rows, so data
                                    // ends with the value of the last matching row; for rows
                                    // (a,true), (b,false), (a,false) and key a, the result is
                                    // false.
                                    data = if (key == item.key){
                                        item.value
                                    }else{
                                        continue
                                    }
                                }
                                it.resume(data)
                            }
                        }
                    }
                })
            }
        }

        /**
         * Returns the HelpUrl rows as received, failing with an exception on a Bmob error or an
         * empty result.
         */
        suspend fun queryHelpUrl(): List<HelpUrl>{
            return suspendCoroutine {
                val bmobQuery : BmobQuery<HelpUrl> = BmobQuery()
                bmobQuery.findObjects(object : FindListener<HelpUrl>(){
                    override fun done(list: MutableList<HelpUrl>?, e: BmobException?) {
                        e?.let { t -> it.resumeWithException(t) } ?: kotlin.run {
                            if (list.isNullOrEmpty()){
                                it.resumeWithException(NullPointerException("BmobQuery查询结果为空"))
                            }else{
                                it.resume(list)
                            }
                        }
                    }
                })
            }
        }

        //Update检查
        suspend fun updateApkCheck(): UpdateAPK?{
            // Any exception, including the no-newer-version case raised by findApkAwait, is logged
            // and turned into null, so null means either no update or a failed check.
            try {
                val bmobQuery: BmobQuery<UpdateAPK> = BmobQuery()
                bmobQuery.addWhereEqualTo("id",80001)
                return findApkAwait(bmobQuery)

            }catch (e: Exception){
                logD("检查新版本失败 ${e.message}")
            }
            return null
        }

        suspend fun updateApkCheckTest(): UpdateAPK?{
            try {
                val bmobQuery: BmobQuery<UpdateAPK> = BmobQuery()
                // Same flow as updateApkCheck, but matches the record whose id is 80002 instead of
                // 80001.
                bmobQuery.addWhereEqualTo("id",80002)
                return findApkAwait(bmobQuery)

            }catch (e: Exception){
                logD("检查新版本失败 ${e.message}")
            }
            return null
        }

        //仅当查询到的版本高于当前版本时返回结果，否则以异常结束
        private suspend fun findApkAwait(bmobQuery: BmobQuery<UpdateAPK>): UpdateAPK{
            return suspendCoroutine {
                bmobQuery.findObjects(object : FindListener<UpdateAPK>() {
                    override fun done(updateApk: MutableList<UpdateAPK>?, e: BmobException?) {
                        e?.let { t -> it.resumeWithException(t) } ?: kotlin.run {
                            if (updateApk.isNullOrEmpty()) {
                                it.resumeWithException(NullPointerException("BmobQuery查询结果为空"))
                            } else {
                                // Only the first returned record is compared; with a remote
                                // version of 12 and a local code of 11 it is returned, while a
                                // remote version of 11 or lower ends in an exception.
                                if (updateApk[0].version > VersionUtil.getVersionCode()){
                                    it.resume(updateApk[0])
                                }else{
                                    it.resumeWithException(NullPointerException("查询结果：没有新版本"))
                                }
                            }
                        }
                    }
                })
            }
        }

}
