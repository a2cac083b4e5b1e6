/*
 * Bmob record for one error: key, message, app version code and extra text.
 */
package com.fenverix.libmodel.bmob.report

import cn.bmob.v3.BmobObject

data class ErrorReporter(val key: String,
                         val message: String,
                         val version: Int,
                         val extra: String) : BmobObject()
