/*
 * Holds the timetable data and the network steps that refresh it. tables reloads whenever
 * refreshLiveData fires: it reads the template's column setting to decide showWeek, then loads
 * either the five-day or the seven-day tables. requestToken reuses a stored token or raises
 * needLogin. login and saveCookie store a token and post loginSuccess. requestClass fetches the
 * term and week with that token, saves the result and re-fires refreshLiveData. token is lateinit,
 * so requestClass must only run after one of those paths has set it.
 */
package com.fenverix.desktopnote.classtable

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.logD
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.libmodel.model.ClassTable
import com.fenverix.libmodel.repository.ClassTableRepository
import com.fenverix.libmodel.repository.SettingRepository
import com.fenverix.libmodel.template.model.ClassTableInfo
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClassTableViewModel : BaseViewModel() {
    var account = SettingRepository.account
    var password = ""
    private lateinit var token: String
    var xueqi = SettingRepository.xueqi
    /**
     * This is the week number counted from the stored starting week, computed once when the view
     * model is created. For example, week 40 of the year with zhouciOfYear 36 gives "4".
     */
    var zhouci = (getWeekOfYear() - SettingRepository.zhouciOfYear).toString()
    var showWeek = false
        private set

    val column: Int
        get() = if (showWeek) 7 else 5
    val tables = refreshLiveData.switchMap {
        execute {
            val classTable = TemplateHelper.getClassTable()
            classTable?.let {
                // extraWidget is serialized to JSON and then parsed again to read it as
                // ClassTableInfo. A column value of 7 turns on the weekend days.
                showWeek = JsonUtil.toBean<ClassTableInfo>(JsonUtil.toJson(it.extraWidget)).column == 7
            }

            if (showWeek) {
                ClassTableRepository.loadTables_1To7()
            } else {
                ClassTableRepository.loadTables_1To5()
            }
        }
    }

    private fun getWeekOfYear(): Int {
        val c: Calendar = Calendar.getInstance()
        // WEEK_OF_YEAR follows the default locale's rules for the first day of the week.
        return c.get(Calendar.WEEK_OF_YEAR)
    }

    val loginUrl = "http://203.0.113.10:83/"
    val targetUrl = "http://203.0.113.10:83/jsxsd/framework/xsMain.jsp"
    val needLogin = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Boolean>()
    val requestClassMessage = MutableLiveData<String>()

    fun requestToken() {
        val savedToken = SettingRepository.token
        // A saved token skips the login page entirely.
        savedToken?.let {
            token = it
            requestClass()
        } ?: run {
            needLogin.value = true
        }
    }

    fun login() {
        // This runs on the IO dispatcher, so results are sent with postValue, not with setValue.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val loginInfo = ClassTableRepository.login(account, password)
                // A token of "-1" is the repository's way of reporting a rejected login. In that
                // case nothing is persisted.
                if (loginInfo.token == "-1") {
                    loginSuccess.postValue(false)
                    return@launch
                }
                SettingRepository.account = account
                SettingRepository.token = loginInfo.token
                token = loginInfo.token
                loginSuccess.postValue(true)
            } catch (e: Exception) {
                e.printStackTrace()
                loginSuccess.postValue(false)
            }
        }
    }

    fun requestClass() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val classInfo = ClassTableRepository.getClass(token, xueqi, zhouci)
                saveTables(classInfo)
                // Re-posting the current value triggers the switchMap, which reads the saved
                // tables back from the repository.
                refreshLiveData.postValue(refreshLiveData.value)
                requestClassMessage.postValue("查询课表成功")
            } catch (e: Exception) {
                e.printStackTrace()
                val resp = e.message
                resp?.let {
                    // This prefix is Gson's message when an object arrives where a list was
                    // expected, and it is treated as an expired session.
                    if (it.startsWith("Expected BEGIN_ARRAY but was BEGIN_OBJECT")) {
                        requestClassMessage.postValue("身份验证失效")
                        needLogin.postValue(true)
                    } else {
                        requestClassMessage.postValue("查询课表失败$resp")
                        logD("查询课表失败$resp")
                        e.printStackTrace()
                        // Any other failure also sends the user back to login.
                        needLogin.postValue(true)
                    }
                }
            }
        }
    }

    fun saveCookie(cookie: String) {
        // The cookie replaces the token, and the posted success makes the fragment request the
        // classes.
        token = cookie
        SettingRepository.token = cookie
        loginSuccess.postValue(true)
    }

    fun getBgColor(color: String): Int {
        // Accepts forms such as #RRGGBB and #AARRGGBB. Any other string throws
        // IllegalArgumentException.
        return Color.parseColor(color)
    }

    fun saveTables(timeTables: List<ClassTable>) {
        ClassTableRepository.updateTables(timeTables)
    }
}
