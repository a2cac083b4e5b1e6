/*
 * Keeps a map from widget id strings to template file paths, stored as a JSON object in
 * path_map.json under FileUtil.COLOR_DIR_PATH. Every public method first calls loadFile, which
 * rebuilds pathMap from that file, so the in-memory map only caches the last read. Each change
 * rewrites the whole file from the map. Most methods wrap their work in runCatching, so read or
 * write failures are dropped silently.
 */
package com.fenverix.desktopnote.template

import com.fenverix.common.app.DwApplication
import com.fenverix.common.util.FileUtil
import org.json.JSONObject
import java.io.File

/**
 * 用于维护组件与本地存储模板路径之间的映射关系
 */
object PathMapUtil {
    private const val TAG = "PathMapUtil"
    private val mapFilePath = FileUtil.COLOR_DIR_PATH + "/path_map.json"
    private var pathMap = hashMapOf<String, String>()

    /**
     * 获取组件绑定的模板路径
     */
    fun getTemplatePath(widgetId: Int): String? {
        loadFile()
        return pathMap[widgetId.toString()]
    }

    /**
     * 根据路径找到绑定了该模版的第一个组件的ID
     */
    fun getAppwidgetIdByPath(path: String): Int? {
        loadFile()
        // HashMap iteration order is unspecified, so when several widgets share the path, the id
        // returned is not necessarily the one bound earliest.
        pathMap.forEach {
            if (it.value == path) {
                return it.key.toInt()
            }
        }
        return null
    }

    /**
     * 从列表中移除绑定关系
     */
    fun removeTemplate(widgetId: Int) {
        runCatching {
            loadFile()
            pathMap.remove(widgetId.toString())

            val jsonObject = JSONObject().apply {
                pathMap.forEach {
                    put(it.key, it.value)
                }
            }
            FileUtil.writeStr(jsonObject.toString(), mapFilePath)
        }

    }

    fun attachTemplate(widgetId: Int, path: String) {
        runCatching {
            loadFile()
            // An id that is already bound is rebound to the new path.
            pathMap[widgetId.toString()] = path

            val jsonObject = JSONObject().apply {
                pathMap.forEach {
                    put(it.key, it.value)
                }
            }
            FileUtil.writeStr(jsonObject.toString(), mapFilePath)
        }
    }

    /**
     * 获取正在使用该模板的组件个数
     */
    fun getTemplateCount(path: String): Int {
        return runCatching {
            var count = 0
            loadFile()
            // For example, values "a", "a" and "b" give a count of 2 for "a"; any failure returns
            // 0.
            pathMap.takeIf {
                it.isNotEmpty()
            }?.values?.forEach {
                if (it == path) {
                    count += 1
                }
            }
            count
        }.getOrDefault(0)
    }

    fun upgrade() {
        loadFile()
        val map = hashMapOf<String, String>()
        val oldPath = DwApplication.context.getExternalFilesDir(null)!!.path
        val newPath = DwApplication.context.filesDir.path
        pathMap.forEach {
            // Every occurrence of the external files directory path in each value is replaced with
            // the internal files path; pathMap itself stays unchanged until the next load reads
            // the rewritten file.
            map[it.key] = it.value.replace(oldPath, newPath)
        }
        val jsonObject = JSONObject().apply {
            map.forEach {
                put(it.key, it.value)
            }
        }
        FileUtil.writeStr(jsonObject.toString(), mapFilePath)
    }

    private fun loadFile() {
        runCatching {
            // A failure partway through the parse leaves pathMap with only the entries read so
            // far, and an empty or new file leaves it empty.
            pathMap.clear()
            pathMap = hashMapOf()
            val file = File(mapFilePath)
            if (!file.exists()) {
                file.createNewFile()
            }
            val str = FileUtil.readStr(file.path)
            if (!str.isNullOrEmpty()) {
                val jsonObject = JSONObject(str)
                jsonObject.keys().forEach {
                    pathMap[it] = jsonObject.getString(it)
                }
            }
        }
    }
}
