/*
 * Payload carrying the template id and the session token for lookup.
 */
package com.fenverix.desktopnote.clock.reajason

data class CheckInfoPostBodyData(
    val templateid: String = "pneumonia",
    val token: String
)
