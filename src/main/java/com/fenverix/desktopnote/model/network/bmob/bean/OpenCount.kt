/*
 * Bmob cloud record that pairs an integer version with a count stored as a string.
 */
package com.fenverix.desktopnote.model.network.bmob.bean

import cn.bmob.v3.BmobObject

data class OpenCount(var version: Int, var count: String): BmobObject()
