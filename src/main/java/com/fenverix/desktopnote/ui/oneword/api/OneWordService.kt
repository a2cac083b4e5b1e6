/*
 * Declares one Retrofit GET to the server root, whose body is converted to OneWord.
 */
package com.fenverix.desktopnote.ui.oneword.api

import com.fenverix.desktopnote.ui.oneword.bean.OneWord
import retrofit2.Call
import retrofit2.http.GET

interface OneWordService {
    @GET("/")
    fun getOneWord(): Call<OneWord>
}
