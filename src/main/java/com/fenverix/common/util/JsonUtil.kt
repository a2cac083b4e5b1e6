/*
 * Wraps one shared Gson instance to convert JSON strings to and from objects; the reified helpers
 * keep the target type for Gson.
 */
package com.fenverix.common.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonUtil {
    val json = Gson()

    internal inline fun <reified T> jsonToList(jsonStr:String):List<T>{
        return json.fromJson(jsonStr,object :TypeToken<List<T>?>(){}.type)
    }
    inline fun <reified T> jsonToObject(jsonStr:String):T{
        return json.fromJson(jsonStr,T::class.java)
    }

    fun <T> toJson(mObject:T):String{
        return json.toJson(mObject)
    }

    /**
     * Round-trips any through JSON, mapping its fields onto a new instance of T by name.
     */
    inline fun <reified T> anyToObject(any:Any):T{
        return jsonToObject(toJson(any))
    }
}
