/*
 * A key and flag row that querySettings scans; the defaults allow a no-argument constructor.
 */
package com.fenverix.libmodel.bmob

data class Settings(
    val key: String = "",
    val value: Boolean = false,
)
