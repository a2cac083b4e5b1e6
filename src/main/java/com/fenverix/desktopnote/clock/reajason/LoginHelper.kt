/*
 * Keeps a login session and submits a check-in report built from previously fetched info. login
 * creates the service and stores its token; sendSms and loginSms reuse that service, so login must
 * run first or they give null or an empty token. Each token result is written to preferences under
 * "check_token", and clock reads that saved value rather than the in-memory field. clock fetches
 * the saved info, copies chosen fields into a submit body and reports whether the response message
 * equals a fixed value.
 */
package com.fenverix.desktopnote.clock.reajason

import com.fenverix.common.pref.PrefUtil
import com.fenverix.common.util.SystemInfoHelper
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.clock.ClockNetWork
import com.fenverix.desktopnote.clock.reajason.service.Impl.LoginServiceImpl
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject

object LoginHelper {
    /**
     * Set only by login and null until then.
     */
    private var loginService: LoginServiceImpl? = null
    private var token: String? = null
    fun login(account: String, pas: String): Boolean {
        loginService = LoginServiceImpl(account, pas, SystemInfoHelper.getDeviceId())
        // A null result becomes an empty string, so a failed login overwrites the saved token with
        // an empty one.
        token = loginService?.loginByPwd() ?: ""
        PrefUtil.putString("check_token", token ?: "")
        return token?.isNotEmpty() ?: false
    }

    /**
     * Returns null when login has not yet created a service.
     */
    fun sendSms(): Boolean? {
        return loginService?.sendSms()
    }

    fun loginSms(sms: String): Boolean {
        // Without a prior login the service is null, so this stores an empty token and returns
        // false.
        token = loginService?.loginBySms(sms) ?: ""
        PrefUtil.putString("check_token", token ?: "")
        return token?.isNotEmpty() ?: false
    }

    suspend fun clock(): Boolean {
        // Reads the persisted token, so clock works after a restart without calling login again.
        val token: String = PrefUtil.getString("check_token", "") ?: ""
        if (token.isEmpty()) return false
        val checkinfoPostBody =
            CheckInfoPostBody(jsonData = CheckInfoPostBodyData(token = token))
        val data: ResponseBody = ClockNetWork.getCheckInfo(checkinfoPostBody)
        // The response's data field is turned to text and parsed again as an object; a missing key
        // throws.
        val jsonObj = JSONObject(data.string()).get("data").toString()
        val jsonObjData = JSONObject(jsonObj)
        val submitData = JSONObject()
        submitData.apply {
            put("areaStr", jsonObjData.get("areaStr"))
            put("deptStr", jsonObjData.get("deptStr"))
            put("reportdate", System.currentTimeMillis() * 1000)
            put("customerid", jsonObjData.get("customerid"))
            // deptStr must itself be an object holding deptid, or getJSONObject throws.
            put("deptid", jsonObjData.getJSONObject("deptStr").get("deptid"))
            put("source", "app")
            put("templateid", jsonObjData.get("templateid"))
            put("stuNo", jsonObjData.get("stuNo"))
            put("username", jsonObjData.get("username"))
            put("phonenum", PrefUtil.getString("clock_account", "") ?: "")
            put("userid", jsonObjData.get("userid"))
            // Each entry keeps only propertyname and value; for example, three relations give
            // three two-key objects.
            val arr = jsonObjData.getJSONArray("cusTemplateRelations")
            val arr2 = JSONArray()
            for (i in 0 until arr.length()) {
                arr2.put(JSONObject().apply {
                    put("propertyname", arr.getJSONObject(i).get("propertyname"))
                    put("value", arr.getJSONObject(i).get("value"))
                })
            }
            put("updatainfo", arr2)
            put("areaStr", jsonObjData.get("areaStr"))
            put("gpsType", 1)
            put("ver", jsonObjData.get("ver"))
            put("token", token)
        }
        val checkInfo = JSONObject()
        checkInfo.apply {
            put("businessType", "epmpics")
            put("method", "submitUpInfo")
            put("jsonData", submitData)
        }
        val requestBody = checkInfo.toString()
            .toRequestBody()
        // Mask the token before logging the request
        val loggedInfo = JSONObject(checkInfo.toString())
        loggedInfo.getJSONObject("jsonData").put("token", "***")
        logD("checkInfo=$loggedInfo", "LoginHelper.getCheckInfo")
        val res = ClockNetWork.check(requestBody).string()
        logD("checkResponse=$res", "LoginHelper.getCheckInfo")
        val jsonObject = JSONObject(res)
        // Any other msg gives false, and a missing msg key throws before this check.
        if (jsonObject.get("msg").toString() == "成功") {
            return true
        }
        return false
    }
}
