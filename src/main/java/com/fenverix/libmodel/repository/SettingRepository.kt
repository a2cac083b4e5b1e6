/*
 * Reads and writes app settings in the preference store behind PrefUtil. Static settings live in
 * the companion object. Some go through PrefUtil's typed helpers, and others use its pref and
 * editor directly and call apply. The instance methods keep a name, password and URL under webDav
 * keys and need a SettingRepository object.
 */
package com.fenverix.libmodel.repository

import com.fenverix.common.pref.PrefUtil

class SettingRepository {
    companion object {
        /**
         * Defaults apply while a key has never been written: 18 for text size, 128 for note alpha,
         * 4 for scale type, and 2 for source and update type.
         */
        fun getOneWordTextSIze(): Int = PrefUtil.getInt("oneWordTextSIze", 18)

        fun setOneWordTextSIze(textSize: Int) = PrefUtil.putInt("oneWordTextSIze", textSize)

        fun getWallPaperAlbumId(): String = PrefUtil.getString("wallPaperAlbumId", "")

        fun setWallPaperAlbumId(dwAlbumId: String) = PrefUtil.putString("wallPaperAlbumId", dwAlbumId)

        fun getNoteAlpha(): Int = PrefUtil.getInt("noteAlpha", 128)

        fun setNoteAlpha(alpha: Int) = PrefUtil.putInt("noteAlpha", alpha)

        fun getImageScaleType(): Int = PrefUtil.getInt("imageScaleType", 4)

        fun setImageScaleType(type: Int) = PrefUtil.putInt("imageScaleType", type)

        fun getShowClassTable(): Boolean = PrefUtil.getBoolean("showClassTable", true)

        fun setShowClassTable(show: Boolean) = PrefUtil.putBoolean("showClassTable", show)

        fun getOneWordSource(): Int = PrefUtil.getInt("oneWordSource", 2)

        fun setOneWordSource(type: Int) = PrefUtil.putInt("oneWordSource", type)

        fun getOneWordUpdateType(): Int = PrefUtil.getInt("oneWordUpdateType", 2)

        fun setOneWordUpdateType(type: Int) = PrefUtil.putInt("oneWordUpdateType", type)

        /**
         * The getter and setter names are spelled differently but share the click_update_one_word
         * key, which defaults to true.
         */
        fun getOneWordClickAction(): Boolean = PrefUtil.getBoolean("click_update_one_word", true)

        fun setOneWOrdClickAction(isClickUpdate: Boolean) = PrefUtil.putBoolean("click_update_one_word", isClickUpdate)

        /**
         * These flags default to true until explicitly set to false, so a fresh install reads all
         * of them as true.
         */
        var install: Boolean
            get() = PrefUtil.pref.getBoolean("install", true)
            set(value) {
                PrefUtil.editor.putBoolean("install", value).apply()
            }

        var first_1_0: Boolean
            get() = PrefUtil.pref.getBoolean("first_use_1_0", true)
            set(value) {
                PrefUtil.editor.putBoolean("first_use_1_0", value).apply()
            }

        /**
         * Despite its name, this flag is stored under first_use_1_0_2.
         */
        var first_1_0_1: Boolean
            get() = PrefUtil.pref.getBoolean("first_use_1_0_2", true)
            set(value) {
                PrefUtil.editor.putBoolean("first_use_1_0_2", value).apply()
            }

        var first_1_0_6: Boolean
            get() = PrefUtil.pref.getBoolean("first_use_1_0_6", true)
            set(value) {
                PrefUtil.editor.putBoolean("first_use_1_0_6", value).apply()
            }

        var adapter_1_0_6: Boolean
            get() = PrefUtil.pref.getBoolean("adapter_1_0_6", true)
            set(value) {
                PrefUtil.editor.putBoolean("adapter_1_0_6", value).apply()
            }

        /**
         * Unlike the flags above, agree defaults to false until the consentAgreement key is
         * written.
         */
        var agree: Boolean
            get() = PrefUtil.pref.getBoolean("consentAgreement", false)
            set(value) {
                PrefUtil.editor.putBoolean("consentAgreement", value).apply()
            }

        /**
         * Returns null when no token has been saved, whereas getAccount returns an empty string
         * instead.
         */
        fun getToken(): String? = PrefUtil.pref.getString("hutToken", null)

        fun setToken(string: String) {
            PrefUtil.editor.putString("hutToken", string).apply()
        }

        fun getAccount(): String{
            // The non-null assertion rests on the "" default being returned when the key is
            // absent.
            return PrefUtil.pref.getString("hutAccount", "")!!
        }

        fun setAccount(string: String){
            PrefUtil.editor.putString("hutAccount", string).apply()
        }

        /**
         * getShowWeek and getHideBlankNote below have no setter in this class and both default to
         * false.
         */
        fun getShowClass(): Boolean = PrefUtil.pref.getBoolean("showClass", false)

        fun setShowClass(show: Boolean) {
            PrefUtil.editor.putBoolean("showClass", show).apply()
        }

        fun getShowWeek(): Boolean = PrefUtil.pref.getBoolean("showWeek", false)

        fun getHideBlankNote(): Boolean = PrefUtil.pref.getBoolean("hideBlankNote", false)

        /**
         * 当前学期
         */
        fun getXueqi(): String = "2020-2021-2"

        /**
         * Returns a fixed number rather than a stored preference, like getXueqi above.
         */
        fun getZhouciOfYear(): Int = 9
    }

    /**
     * These instance getters return null when the value was never set.
     */
    fun getName(): String? = PrefUtil.pref.getString("webDavName", null)

    fun setName(name: String) {
        val editor = PrefUtil.editor.putString("webDavName", name)
        editor.apply()
    }

    fun getPas(): String? = PrefUtil.pref.getString("webDavPassword", null)

    fun setPas(pas: String) {
        val editor = PrefUtil.editor.putString("webDavPassword", pas)
        editor.apply()
    }

    fun getUrl(): String? = PrefUtil.pref.getString("webDavUrl", null)

    fun setUrl(url: String) {
        val editor = PrefUtil.editor.putString("webDavUrl", url)
        editor.apply()
    }

    /**
     * Defaults to 1 and has no setter in this class.
     */
    fun getRepeatTime(): Int = PrefUtil.pref.getInt("repeatTime", 1)
}
