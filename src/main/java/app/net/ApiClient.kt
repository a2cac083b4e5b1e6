package app.net

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 统一管理 Retrofit 创建。
 */
object ApiClient {

    fun buildRetrofit(baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .build()

    fun buildGsonRetrofit(baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * Index 2, 4 and 5 pick Gson hosts; any other index falls back to the host without a
     * converter.
     */
    fun <T> createService(serviceClass: Class<T>, index: Int): T = when (index) {
        2 -> buildGsonRetrofit("https://v1.hitokoto.cn/").create(serviceClass)
        4 -> buildGsonRetrofit("https://v2.jinrishici.com").create(serviceClass)
        5 -> buildGsonRetrofit("https://api.no0a.cn").create(serviceClass)
        else -> buildRetrofit("http://api.guaqb.cn").create(serviceClass)
    }

    /**
     * No converter is added, so services can only use the types Retrofit handles by itself.
     */
    fun <T> createServiceForHost(host: String, serviceClass: Class<T>): T =
        buildRetrofit(host).create(serviceClass)
}
