/*
 * Builds Retrofit service proxies for a fixed set of hosts, chosen by an integer type code that
 * defaults to HUT. Every call to create builds a fresh Retrofit, so callers keep the returned
 * proxy, as ClassNetWork does in a field.
 */
package com.fenverix.desktopnote.model.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceCreator {

    private const val HUT_BASE_URL = "http://203.0.113.10:83/"

    const val HUT = 1

    private const val ONE_WORD_URL = "https://v1.hitokoto.cn/"

    const val ONE_URL = 2

    private const val ONE_WORD_URL_B = "http://api.guaqb.cn"

    const val ONE_URL_B = 3

    private const val POETRY_URL = "https://v2.jinrishici.com"

    const val POETRY = 4

    const val GET_BING_URL = 5

    private const val BING_URL = "https://api.no0a.cn"

    /**
     * Gson converts JSON bodies into the declared return types, such as Login.
     */
    private fun getRetrofit(host:String):Retrofit = Retrofit.Builder()
        .baseUrl(host)
        .addConverterFactory(GsonConverterFactory.create())
        .build()


    /**
     * No converter factory is added here, so services built on this Retrofit can only use types
     * Retrofit handles itself, such as ResponseBody.
     */
    private fun getOriginRetrofit(host:String):Retrofit = Retrofit.Builder()
        .baseUrl(host)
        .build()

    /**
     * Any code not matched above, including ONE_URL_B, falls to the host that has no converter.
     */
    fun <T> create(serviceClass: Class<T>, type:Int = HUT) = when (type) {
        HUT -> getRetrofit(HUT_BASE_URL).create(serviceClass)
        ONE_URL -> getRetrofit(ONE_WORD_URL).create(serviceClass)
        POETRY -> getRetrofit(POETRY_URL).create(serviceClass)
        GET_BING_URL -> getRetrofit(BING_URL).create(serviceClass)
        else -> getOriginRetrofit(ONE_WORD_URL_B).create(serviceClass)
    }
}
