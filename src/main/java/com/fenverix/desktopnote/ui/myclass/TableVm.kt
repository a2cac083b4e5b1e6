/*
 * Drives the timetable screen: it keeps the session token, logs in or accepts a cookie, fetches
 * the term and week's classes on the IO dispatcher and stores them, then re-fires refreshLiveData
 * so tables reloads from storage. Callers start with requestToken, which either asks for login
 * through needLogin or goes straight to requestClass. Once loginSuccess is true, token is set and
 * requestClass can run.
 */
package com.fenverix.desktopnote.ui.myclass

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.base.MyViewModel
import com.fenverix.desktopnote.model.bean.TimeTable
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.model.repository.TableRepository
import com.fenverix.desktopnote.util.BackgroundUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

class TableVm: MyViewModel() {
    private lateinit var token: String
    val showWeek = SettingRepository.getShowWeek()
    var account = SettingRepository.getAccount()
    var password = ""
    var xueqi:String = SettingRepository.getXueqi()

    /**
     * Week number as text, the current calendar week minus the stored start week; for week 12 and
     * a stored 3 it is "9".
     */
    var zhouci:String = (getWeekOfYear() - SettingRepository.getZhouciOfYear()).toString()


    val column = if(showWeek) 7 else 5

    private fun getWeekOfYear():Int{
        val c = Calendar.getInstance()
        return c.get(Calendar.WEEK_OF_YEAR)
    }
    /**
     * Each value pushed into refreshLiveData reruns this block and reloads the stored tables.
     */
    val tables = refreshLiveData.switchMap {
        execute {
            TableRepository.loadTables()
        }
    }



    fun requestToken(){
        val token = SettingRepository.getToken()
        if (token == null){
            needLogin.value = true
        }else{
            this.token = token
            requestClass()
        }

    }



    fun login(){
        viewModelScope.launch(Dispatchers.IO){
            try {
                val res = TableRepository.login(account, password)
                // A token of "-1" is the login failure signal; account and token are saved only on
                // success.
                if (res.token == "-1"){
                    loginSuccess.postValue(false)
                }else{
                    SettingRepository.setAccount(account)
                    SettingRepository.setToken(res.token)
                    token = res.token
                    loginSuccess.postValue(true)
                }
            }catch (e:Exception){
                e.printStackTrace()
                loginSuccess.postValue(false)
            }
        }
    }

    fun requestClass(){
        viewModelScope.launch(Dispatchers.IO) {

            try {
                val tables = TableRepository.getClass(token,xueqi,zhouci)
                saveTables(tables)
                // Re-posting the current value makes the switchMap above fire again, so tables
                // shows what saveTables just wrote.
                refreshLiveData.postValue(refreshLiveData.value)
                requestClassMessage.postValue("查询课表成功")
            } catch (e: Exception) {
                e.printStackTrace()
                val message = e.message
                // With no exception message nothing is posted and needLogin stays unchanged.
                if (message!= null){
                    // A parse error expecting a list but finding an object is read as an expired
                    // session, so login is requested.
                    if (message.startsWith("Expected BEGIN_ARRAY but was BEGIN_OBJECT")){
                        requestClassMessage.postValue("身份验证失效")
                        needLogin.postValue(true)
                    }else{
                        requestClassMessage.postValue("查询课表失败"+message)
                        logD("查询课表失败"+message)
                        e.printStackTrace()
                        needLogin.postValue(true)
                    }
                }
            }
        }
    }


    val loginUrl = "http://203.0.113.1:83/"
    val targetUrl = "http://203.0.113.1:83/jsxsd/framework/xsMain.jsp"

    val needLogin = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Boolean>()
    val requestClassMessage = MutableLiveData<String>()

    fun saveCookie(cookie:String){
        token = cookie
        SettingRepository.setToken(cookie)
        loginSuccess.postValue(true)
    }





    fun getBgColor(type:Int):Int{
        return BackgroundUtil.getBgColor(type)
    }

    fun saveTables(timeTables: List<TimeTable>){
        TableRepository.updateTables(timeTables)
    }
}
