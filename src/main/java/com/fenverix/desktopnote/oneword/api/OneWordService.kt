/*
 * Declares Retrofit GET calls that return unexecuted Call objects; getPoetryToken runs first, and
 * its token is then sent as getPoetry's X-User-Token header.
 */
package com.fenverix.desktopnote.oneword.api

import com.fenverix.desktopnote.oneword.model.OneWord
import com.fenverix.desktopnote.oneword.model.PoetryResponse
import com.fenverix.desktopnote.oneword.model.PoetryToken

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface OneWordService {
    /**
     * A leading slash resolves against the base URL's host root.
     */
    @GET("/")
    fun getOneWord(): Call<OneWord>

    /**
     * Raw body: the caller parses and closes it.
     */
    @GET("/v1/onesaid/")
    fun getOneWordB(): Call<ResponseBody>

    //获取诗歌Token
    @GET("/token")
    fun getPoetryToken(): Call<PoetryToken>

    /**
     * 获取诗歌数据
     * @param token jinrishici token, 从[getPoetryToken]获取的"X-User-Token"
     */
    @GET("/sentence")
    fun getPoetry(@Header("X-User-Token") token: String): Call<PoetryResponse>
}
