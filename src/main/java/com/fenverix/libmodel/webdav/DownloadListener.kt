/*
 * Callbacks a download reports through: progress percent, saved path, or failure.
 */
package com.fenverix.libmodel.webdav

interface DownloadListener {

    fun loading(progress: Int)

    fun loadSuccess(path: String)

    fun loadFail(e: Exception)
}
