/*
 * Holds a single help link string, read by BmobQueryHelper.queryHelpUrl.
 */
package com.fenverix.libmodel.bmob

data class HelpUrl(
    val helpUrl: String
)
