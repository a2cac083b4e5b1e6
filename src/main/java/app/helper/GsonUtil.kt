/*
 * Holds one shared Gson instance with default settings. toJson and fromJson delegate to it, and
 * getGson exposes it for other calls.
 */
package app.helper

import com.google.gson.Gson

object GsonUtil {
    val instance: GsonUtil get() = this


    private val json = Gson()
    fun getGson() = json

    fun <T> toJson(mObject : T): String{
        return json.toJson(mObject)
    }

    fun <T> fromJson(jsonString: String, clazz: Class<T>): T {
        return json.fromJson(jsonString, clazz)
    }

}
