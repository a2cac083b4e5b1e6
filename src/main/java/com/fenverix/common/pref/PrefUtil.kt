/*
 * Reads and writes typed values in the private SharedPreferences file named setting, fetched from
 * DwApplication.context on every call. Each put opens a fresh editor and applies it, which updates
 * memory at once and writes to disk asynchronously. The editor function lets a caller batch
 * several puts into one apply. PrefKey holds the key names.
 */
package com.fenverix.common.pref

import android.content.Context
import android.content.SharedPreferences
import com.fenverix.common.app.DwApplication

object PrefUtil {
    val instance: PrefUtil get() = this

    val prefs: SharedPreferences get() = getPref()

    /**
     * All changes made in block go into one editor and are committed by a single apply.
     */
    fun editor(block: SharedPreferences.Editor.() -> Unit) {
        getEditor().apply {
            block()
            apply()
        }
    }

    /**
     * Reads the same int storage as getInt, as does getStoredVersion; only the key keeps their
     * values apart.
     */
    fun getValue(key: String, defaultValue: Int): Int = getInt(key, defaultValue)

    fun setValue(key: String, value: Int) = putInt(key, value)

    fun getStoredVersion(key: String, defaultValue: Int): Int = getInt(key, defaultValue)

    fun setStoredVersion(key: String, value: Int) = putInt(key, value)

    fun getPref(): SharedPreferences {
        return DwApplication.context.getSharedPreferences("setting", Context.MODE_PRIVATE)
    }

    fun getEditor(): SharedPreferences.Editor {
        return DwApplication.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
    }

    fun getBoolean(name: String, defaultValue: Boolean): Boolean {
        return getPref().getBoolean(name, defaultValue)
    }

    fun putBoolean(name: String, value: Boolean) {
        getEditor().apply {
            putBoolean(name, value)
            apply()
        }
    }

    fun getInt(name: String, defaultValue: Int): Int {
        return getPref().getInt(name, defaultValue)
    }

    fun putInt(name: String, value: Int) {
        getEditor().apply {
            putInt(name, value)
            apply()
        }
    }

    fun putString(key: String, value: String) {
        getEditor().apply {
            putString(key, value)
            apply()
        }
    }

    /**
     * Nullable to match SharedPreferences.getString; a missing key returns defaultValue.
     */
    fun getString(key: String, defaultValue: String): String? {
        return getPref().getString(key, defaultValue)
    }

}

object PrefKey {
    const val INSTALL = "install"

}
