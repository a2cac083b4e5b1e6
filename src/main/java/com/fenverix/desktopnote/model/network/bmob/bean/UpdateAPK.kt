/*
 * Bmob cloud record with an integer version, an integer id and tip text, all read-only.
 */
package com.fenverix.desktopnote.model.network.bmob.bean

import cn.bmob.v3.BmobObject

data class UpdateAPK(
    val version: Int, val id: Int,
    val tips: String
): BmobObject()
