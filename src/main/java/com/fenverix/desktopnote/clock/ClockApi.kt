/*
 * Retrofit turns each method into a POST on a path relative to the service's base URL and returns
 * the raw reply body for the caller to read.
 */
package com.fenverix.desktopnote.clock

import com.fenverix.desktopnote.clock.reajason.CheckInfoPostBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Campus check-in service: key exchange and login on the app host, check info and report on the
 * report host (ServiceCreator types 3 and 4). The report path is the business type the check
 * bodies name (CheckInfoPostBody.businessType).
 */
interface ClockApi {
    @POST("campus/cam_iface46/exchangeSecretkey.action")
    fun exchange(@Body key: PublicKey): Call<ResponseBody>

    @POST("campus/cam_iface46/loginnew.action")
    fun login(@Header("campusSign") sign: String, @Body body: JSONObject): Call<ResponseBody>

    @POST("epmpics")
    fun check(@Body body: CheckInfoPostBody): Call<ResponseBody>

    /**
     * A ready RequestBody is sent as it is, without the converter that serializes
     * CheckInfoPostBody in the other overload.
     */
    @POST("epmpics")
    fun check(@Body body: RequestBody): Call<ResponseBody>
}
