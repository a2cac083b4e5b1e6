/*
 * Builds Retrofit services that all share one OkHttp client. A system property can make that
 * client redirect requests to another host. createService picks both the base URL and whether Gson
 * conversion is added from a numeric index. Each call builds a fresh Retrofit instance, and
 * nothing here caches the service it returns.
 */
package app.net

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 统一管理 Retrofit 创建。
 */
object ApiClient {

    /**
     * When the system property desktopnote.api.base is set (e.g. http://127.0.0.1:8765), every
     * request goes to its scheme, host and port instead of the ones named below, path kept.
     */
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        // The property is read on every request, so changes apply from the next call. A missing or
        // unparsable value leaves the request untouched.
        val base = System.getProperty("desktopnote.api.base")?.toHttpUrlOrNull()
            ?: return@addInterceptor chain.proceed(request)
        val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        chain.proceed(request.newBuilder().url(url).build())
    }.build()

    fun buildRetrofit(baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .build()

    fun buildGsonRetrofit(baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * Only indexes 2, 4 and 5 get a Gson converter, each with its own fixed host. Every other
     * index, including negative ones, falls back to one default host with no converter.
     */
    fun <T> createService(serviceClass: Class<T>, index: Int): T = when (index) {
        2 -> buildGsonRetrofit("https://v1.hitokoto.cn/").create(serviceClass)
        4 -> buildGsonRetrofit("https://v2.jinrishici.com").create(serviceClass)
        5 -> buildGsonRetrofit("https://api.no0a.cn").create(serviceClass)
        else -> buildRetrofit("http://api.guaqb.cn").create(serviceClass)
    }

    fun <T> createServiceForHost(host: String, serviceClass: Class<T>): T =
        buildRetrofit(host).create(serviceClass)
}
