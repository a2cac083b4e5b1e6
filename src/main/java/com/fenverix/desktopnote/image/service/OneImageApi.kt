/*
 * Retrofit endpoint: a GET call that returns the Bing image URL wrapper.
 */
package com.fenverix.desktopnote.image.service

import com.fenverix.desktopnote.image.bean.BingUrl
import retrofit2.Call
import retrofit2.http.GET

interface OneImageApi {
    @GET("/api/bing/0")
    fun getBingImageUrl(): Call<BingUrl>
}
