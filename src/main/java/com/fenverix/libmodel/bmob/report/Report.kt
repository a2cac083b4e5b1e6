/*
 * Bmob row for one usage event: a key, an Int value and the app version code.
 */
package com.fenverix.libmodel.bmob.report

import cn.bmob.v3.BmobObject

data class Report(val key: String, val value: Int, val version: Int) : BmobObject()
