/*
 * Thin suspend wrappers over two Retrofit `ClockApi` instances made by `ServiceCreator`. The key
 * exchange and login go through the first, and the check calls go through the second. `await()`
 * suspends until a reply arrives and throws for unsuccessful responses.
 */
package com.fenverix.desktopnote.clock

import com.fenverix.desktopnote.clock.reajason.CheckInfoPostBody
import com.fenverix.libmodel.network.ServiceCreator
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.await

object ClockNetWork {

    private val service = ServiceCreator.create(ClockApi::class.java, 3)

    private val checkService = ServiceCreator.create(ClockApi::class.java, 4)

    suspend fun login(header: String, body: JSONObject): ResponseBody =
        service.login(header, body).await()

    suspend fun exchange(key: PublicKey): ResponseBody = service.exchange(key).await()

    suspend fun getCheckInfo(body: CheckInfoPostBody): ResponseBody =
        checkService.check(body).await()

    suspend fun check(body: RequestBody): ResponseBody = checkService.check(body).await()
}
