/*
 * Declares Retrofit calls against the timetable server: a raw timetable fetch sent with a cookie,
 * and a login whose JSON reply is parsed into Login.
 */
package com.fenverix.libmodel.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ClassService {
    @GET("jsxsd/xskb/xskb_list.do?method=goListKbByXs")
    fun getClass(
        @Header("Cookie") cookie: String,
        @Query("xnxqid") time: String,
        @Query("zc") week: String
    ): Call<ResponseBody>

    /**
     * Account and password travel as the xh and pwd query parameters of a GET.
     */
    @GET("app.do?method=authUser")
    fun getToken(
        @Query("xh") account: String,
        @Query("pwd") password: String
    ): Call<Login>
}
