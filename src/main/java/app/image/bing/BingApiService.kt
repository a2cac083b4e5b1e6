/*
 * Retrofit endpoint that returns the daily picture details as a BingInfo.
 */
package app.image.bing

import retrofit2.Call
import retrofit2.http.GET

interface BingApiService {
    @GET("/api/bing/0")
    fun getBingInfo(): Call<BingInfo>
}
