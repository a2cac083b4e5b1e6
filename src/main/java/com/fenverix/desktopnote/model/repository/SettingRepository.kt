/*
 * Reads and writes the app's settings as keyed preference entries, with one key constant per
 * setting. Instance methods cover widget alpha, blank-note hiding, week display, origin color,
 * lock, the WebDAV url, name and password, and repeat time. The companion holds the rest, so
 * callers such as MainActivity can use them without an instance. Almost every entry is read
 * through PrefUtil_.pref and written through PrefUtil_.editor. The four-day-note flag and the
 * per-id package names go through PrefUtil instead, so each of those must be read back through the
 * same helper it was written with. Each getter supplies its own default for an entry that was
 * never written.
 */
package com.fenverix.desktopnote.model.repository

import com.fenverix.common.pref.PrefUtil
import com.fenverix.desktopnote.util.PrefUtil_

class SettingRepository {

    /**
     * Setters store the given value unchanged, with no range or empty check, and the matching
     * getter returns it or its default.
     */
    fun setNoteWidgetAlpha(i: Int){
        PrefUtil_.editor.putInt(SP_NOTE_WIDGET_ALPHA, i).apply()
    }
    fun setHideBlankNote(b: Boolean){
        PrefUtil_.editor.putBoolean(SP_HIDE_BLANK_NOTE, b).apply()
    }
    fun setShowWeek(boolean: Boolean){
        PrefUtil_.editor.putBoolean(SP_SHOW_WEEK, boolean).apply()
    }
    fun setIsOriginColor(boolean: Boolean){
        PrefUtil_.editor.putBoolean(SP_IS_ORIGIN_COLOR, boolean).apply()
    }
    fun setLock(boolean: Boolean){
        PrefUtil_.editor.putBoolean(SP_LOCK, boolean).apply()
    }
    fun setUrl(url: String){
        PrefUtil_.editor.putString(SP_WEB_DAV_URL, url).apply()
    }
    fun setName(name: String){
        PrefUtil_.editor.putString(SP_WEB_DAV_NAME, name).apply()
    }
    fun setPas(pas: String){
        PrefUtil_.editor.putString(SP_WEB_DAV_PAS, pas).apply()
    }
    fun setRepeatTime(i: Int){
        PrefUtil_.editor.putInt(SP_REPEAT_TIME, i).apply()
    }

    companion object{
        const val SP_NOTE_WIDGET_ALPHA = "noteWidgetAlpha"
        const val SP_INSTALL = "install"
        const val SP_COLUMN = "column"
        const val SP_AGREE = "consentAgreement"
        const val SP_TOKEN = "hutToken"
        const val SP_ACCOUNT = "hutAccount"
        const val SP_SHOW_CLASS = "showClass"
        const val SP_SHOW_FOUR_DAY_NOTE = "showFourDayNote"
        const val SP_HIDE_BLANK_NOTE = "hideBlankNote"
        const val SP_SHOW_WEEK = "showWeek"
        const val SP_IS_ORIGIN_COLOR = "isOriginColor"
        const val SP_LOCK = "lock"
        const val SP_PACKAGE_NAME = "packageName"
        const val SP_WEB_DAV_URL = "webDavUrl"
        const val SP_WEB_DAV_NAME = "webDavName"
        const val SP_WEB_DAV_PAS = "webDavPassword"
        const val SP_REPEAT_TIME = "repeatTime"

        /**
         * Returns 100 until setNoteWidgetAlpha has stored a value.
         */
        fun getNoteWidgetAlpha(): Int{
            return PrefUtil_.pref.getInt(SP_NOTE_WIDGET_ALPHA, 100)
        }
        fun getInstall() = PrefUtil_.pref.getBoolean(SP_INSTALL, true)
        fun setInstall(boolean: Boolean){
            PrefUtil_.editor.putBoolean(SP_INSTALL, boolean).apply()
        }
        /**
         * First-use flags default to true, so a fresh install reads true. MainActivity.checkDb
         * sets each flag to false once it has started the matching initialization.
         */
        fun getFirst_1_0() = PrefUtil_.pref.getBoolean("first_use_1_0", true)
        fun setFirst_1_0(boolean: Boolean){
            PrefUtil_.editor.putBoolean("first_use_1_0", boolean).apply()
        }
        /**
         * This getter and its setter both use the key "first_use_1_0_2", so the two stay
         * consistent with each other.
         */
        fun getFirst_1_0_1() = PrefUtil_.pref.getBoolean("first_use_1_0_2", true)
        fun setFirst_1_0_1(boolean: Boolean){
            PrefUtil_.editor.putBoolean("first_use_1_0_2", boolean).apply()
        }
        fun getColumn(): Int{
            return PrefUtil_.pref.getInt(SP_COLUMN, 2)
        }
        fun setColumn(num: Int){
            PrefUtil_.editor.putInt(SP_COLUMN, num).apply()
        }
        fun getAgree(): Boolean{
            return PrefUtil_.pref.getBoolean(SP_AGREE, false)
        }
        fun setAgree(boolean: Boolean){
            PrefUtil_.editor.putBoolean(SP_AGREE, boolean).apply()
        }
        fun getToken(): String?{
            return PrefUtil_.pref.getString(SP_TOKEN, null)
        }
        /**
         * These three functions return fixed values and read no stored preference.
         */
        fun getXueqi(): String{
            return "2020-2021-2"
        }
        fun getZhouci(): String{
            return "2"
        }
        fun setToken(string: String){
            PrefUtil_.editor.putString(SP_TOKEN, string).apply()
        }
        /**
         * Defaults to an empty string when no account is stored, and the !! throws only if the
         * lookup still yields null.
         */
        fun getAccount(): String{
            return PrefUtil_.pref.getString(SP_ACCOUNT, "")!!
        }
        fun setAccount(string: String){
            PrefUtil_.editor.putString(SP_ACCOUNT, string).apply()
        }
        fun getShowClass(): Boolean{
            return PrefUtil_.pref.getBoolean(SP_SHOW_CLASS, false)
        }
        fun setShowClass(boolean: Boolean){
            PrefUtil_.editor.putBoolean(SP_SHOW_CLASS, boolean).apply()
        }
        fun getShowFourDayNote(): Boolean{
            return PrefUtil.getBoolean(SP_SHOW_FOUR_DAY_NOTE, false)
        }
        fun setShowFourDayNote(boolean: Boolean){
            PrefUtil.putBoolean(SP_SHOW_FOUR_DAY_NOTE, boolean)
        }
        fun getZhouciOfYear(): Int {
            return 9
        }
        fun getShowWeek(): Boolean{
            return PrefUtil_.pref.getBoolean(SP_SHOW_WEEK, false)
        }
        fun getHideBlankNote(): Boolean{
            return PrefUtil_.pref.getBoolean(SP_HIDE_BLANK_NOTE, false)
        }
        /**
         * The key is the prefix with the id appended, so id 3 uses "packageName3" and each id
         * keeps a separate entry.
         */
        fun setPackageName(packageName: String, id: Int){
            PrefUtil.getEditor().putString("$SP_PACKAGE_NAME$id", packageName).apply()
        }
        fun getPackageName(id: Int): String?{
            return PrefUtil.prefs.getString("$SP_PACKAGE_NAME$id", null)
        }
    }

    /**
     * Defaults to true, unlike the other boolean settings here except the install and first-use
     * flags.
     */
    fun getIsOriginColor(): Boolean{
        return PrefUtil_.pref.getBoolean(SP_IS_ORIGIN_COLOR, true)
    }
    fun getLock(): Boolean{
        return PrefUtil_.pref.getBoolean(SP_LOCK, false)
    }
    /**
     * The WebDAV getters return null until the matching setter has stored a value.
     */
    fun getUrl(): String?{
        return PrefUtil_.pref.getString(SP_WEB_DAV_URL, null)
    }
    fun getName(): String?{
        return PrefUtil_.pref.getString(SP_WEB_DAV_NAME, null)
    }
    fun getPas(): String?{
        return PrefUtil_.pref.getString(SP_WEB_DAV_PAS, null)
    }
    /**
     * Returns 1 when no repeat time has been stored.
     */
    fun getRepeatTime() = PrefUtil_.pref.getInt(SP_REPEAT_TIME, 1)

}
