package com.fenverix.desktopnote.model.bean

/** Reply of the class-table login: the session token, "-1" when the account or password is wrong. */
data class Login(val token: String)
