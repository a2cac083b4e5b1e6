/*
 * Declares a Retrofit GET request whose target URL is given on each call.
 */
package app.rss

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

// Retrofit 接口
interface RssService {
    @GET
    fun fetch(@Url url: String): Call<ResponseBody>
}
