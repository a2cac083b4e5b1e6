/*
 * Holds one Retrofit instance per remote base URL, each with a Gson converter, and hands out
 * service implementations bound to the instance chosen by a type code. All four instances are
 * built once, when the object is first used, and are shared by every service created afterwards.
 */
package com.fenverix.libmodel.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceCreator {
    /**
     * 指明所使用的serviceCreator
     *
     */
    const val HUT = 1
    /**
     * Type codes accepted by create, alongside HUT above, which is create's default.
     */
    const val ONE_URL = 2
    const val CLOCK = 3
    const val CHECK = 4

    private const val HUT_BASE_URL = "http://203.0.113.10:83/"
    private const val ONE_WORD_URL = "https://v1.hitokoto.cn/"
    private const val clock_base_url = "https://app.17wanxiao.com/"
    private const val wmxydk_base_url = "https://reportedh5.17wanxiao.com/"

    /**
     * Maps the type code to an instance: 1 gives hutRetrofit, 3 gives clockRetrofit and 4 gives
     * wmxydkRetrofit. Any other value, including 2 (ONE_URL), gives oneWordRetrofit, so an unknown
     * code never fails.
     */
    fun <T> create(serviceClass: Class<T>, type: Int = 1): T =
        when (type) {
            HUT -> hutRetrofit.create(serviceClass)
            CLOCK -> clockRetrofit.create(serviceClass)
            CHECK -> wmxydkRetrofit.create(serviceClass)
            else -> oneWordRetrofit.create(serviceClass)
        }

    /**
     * Declared after create but still ready before any call, because an object's property
     * initializers all run when the object is first accessed.
     */
    private val hutRetrofit = Retrofit.Builder()
        .baseUrl(HUT_BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val oneWordRetrofit = Retrofit.Builder()
        .baseUrl(ONE_WORD_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val clockRetrofit = Retrofit.Builder()
        .baseUrl(clock_base_url)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val wmxydkRetrofit = Retrofit.Builder()
        .baseUrl(wmxydk_base_url)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
