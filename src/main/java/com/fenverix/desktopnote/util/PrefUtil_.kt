/*
 * Opens the private "setting" SharedPreferences file through the application context, fresh on
 * every access.
 */
package com.fenverix.desktopnote.util

import android.content.Context
import android.content.SharedPreferences

import com.fenverix.common.app.DwApplication

object PrefUtil_ {
    @get:JvmName("pref") val pref: SharedPreferences get() = getPref()
    @get:JvmName("editor") val editor: SharedPreferences.Editor get() = getEditor()
    
    fun getPref(): SharedPreferences {
        return DwApplication.context.getSharedPreferences("setting", Context.MODE_PRIVATE)
    }
    
    fun getEditor(): SharedPreferences.Editor {
        // Every call returns a new Editor, so apply or commit on the same instance that received
        // the edits.
        return DwApplication.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
    }
}
