package app.repository

import com.fenverix.common.pref.PrefUtil

class WebDavSettings {

    companion object {
        /**
         * 是否已经取得数据使用权限
         */
        var consentAgreement: Boolean
            get() = PrefUtil.prefs.getBoolean("consentAgreement", false)
            set(value) {
                // Each setter writes one key through PrefUtil.editor; the getters read the same
                // key strings, so both sides must change together.
                PrefUtil.editor(){
                    putBoolean("consentAgreement", value)
                }
            }

        /**
         * 获取壁纸相册ID
         */
        val wallPaperAlbumId: String
            get() = PrefUtil.getString("wallPaperAlbumId", "") ?: ""

    }
    /**
     * 获取 webDav名字
     */
    fun getWebDavName(): String? {
        // Returns null, not an empty string, when no name has been stored.
        return PrefUtil.prefs.getString("webDavName",null)
    }

    /**
     * 设置 webDav名字
     */
    fun setWebDavName(name: String) {
        PrefUtil.editor(){
            putString("webDavName", name)
        }
    }

    /**
     * 获取 webDav地址
     */
    fun getWebDavUrl(): String? {
        return PrefUtil.prefs.getString("webDavUrl",null)
    }

    /**
     * 设置 webDav地址
     */
    fun setWebDavUrl(url: String) {
        PrefUtil.editor(){
            putString("webDavUrl", url)
        }
    }

    /**
     * 获取 webDav密码
     */
    fun getWebDavPassword(): String? {
        // The password is kept as a plain preference value under the webDavPassword key.
        return PrefUtil.prefs.getString("webDavPassword", null)
    }

    /**
     * 设置 webDav密码
     */
    fun setWebDavPassword(pas: String) {
        PrefUtil.editor(){
            putString("webDavPassword", pas)
        }
    }
}
