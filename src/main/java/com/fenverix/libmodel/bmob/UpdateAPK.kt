/*
 * Subclasses BmobObject from the Bmob SDK and carries an integer version and id plus tips text.
 */
package com.fenverix.libmodel.bmob

import cn.bmob.v3.BmobObject

data class UpdateAPK(val version: Int, val id:Int, val tips: String) : BmobObject()
