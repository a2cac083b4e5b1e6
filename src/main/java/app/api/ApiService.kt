/*
 * Declares Retrofit GET endpoints that each return an unexecuted Call: the index, a token, a
 * sentence, and a raw response body.
 */
package app.api

import app.poetry.OneWord
import app.poetry.PoetryResponse
import app.poetry.PoetryToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface ApiService {
    @GET("/")
    fun getIndex(): Call<OneWord>

    @GET("/token")
    fun getToken():Call<PoetryToken>

    /**
     * The token is sent in the X-User-Token request header.
     */
    @GET("/sentence")
    fun getSentence(@Header("X-User-Token") token: String): Call<PoetryResponse>

    @GET("/v1/onesaid/")
    fun getOneSaid(): Call<ResponseBody>
}
