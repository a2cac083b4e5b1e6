/*
 * Request envelope naming the business type, method and token payload.
 */
package com.fenverix.desktopnote.clock.reajason

data class CheckInfoPostBody(
    val businessType: String = "epmpics",
    val method: String = "userComeApp",
    val jsonData: CheckInfoPostBodyData
)
