/*
 * Adds string extensions that pass text to LogUtil or show a short toast with the application
 * context. The @JvmName functions give Java callers plain static entry points that forward to
 * those extensions.
 */
package com.fenverix.common.util

import android.widget.Toast

import com.fenverix.common.app.DwApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun String.logD() {
    LogUtil.logD(this)
}

fun String.logD(tag:String) {
    LogUtil.logD(tag,this)
}

fun String.logE(tag:String) {
    LogUtil.logE(tag,this)
}

@JvmName("logDText")
fun logD(msg: String) = msg.logD()

@JvmName("logDText")
fun logD(msg: String, tag: String) = msg.logD(tag)

@JvmName("logEText")
fun logE(msg: String, tag: String) = msg.logE(tag)

@JvmName("toastText")
fun toast(msg: String) = msg.toast()

@JvmName("toastIOText")
fun toastIO(msg: String) = msg.toastIO()

fun String.toast(){
    Toast.makeText(DwApplication.context, this, Toast.LENGTH_SHORT).show()
}

/**
 * Launches on Dispatchers.Main through GlobalScope, so it can be called from a background thread,
 * while toast shows on the calling thread.
 */
fun String.toastIO(){
    GlobalScope.launch(Dispatchers.Main) {
        Toast.makeText(DwApplication.context, this@toastIO, Toast.LENGTH_SHORT).show()
    }
}
