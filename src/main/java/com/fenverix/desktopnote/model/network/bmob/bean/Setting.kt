/*
 * Bmob cloud record that holds one setting as a string name and string value.
 */
package com.fenverix.desktopnote.model.network.bmob.bean

import cn.bmob.v3.BmobObject

data class Setting(var name: String, var value: String): BmobObject()
