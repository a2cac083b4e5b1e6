package com.fenverix.desktopnote.clock

data class LoginBody(val session: String,val data: Any)
