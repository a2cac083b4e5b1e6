/*
 * ViewModel for a timetable screen: it holds account, token, semester and week, fetches the week's
 * classes and writes them into a grid of TimeTable cells. Control runs from requestToken (stored
 * token) or login (new token) to requestClass, which fills classTables. saveTables then clears the
 * loaded grid, places each class, persists the cells and re-emits refreshLiveData so tables
 * reloads. saveTables expects tables to be loaded and a class request to have finished.
 */
package com.fenverix.desktopnote.ui.timetable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.fenverix.desktopnote.base.MyViewModel
import com.fenverix.desktopnote.model.bean.ClassTable
import com.fenverix.desktopnote.model.bean.TimeTable
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.model.repository.TableRepository

import java.util.ArrayList
import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TableVm : MyViewModel() {
    var account = SettingRepository.getAccount()
    var password = ""
    /**
     * Set only by requestToken or a successful login, so requestClass must follow one of them.
     */
    private lateinit var token : String
    var xueqi = SettingRepository.getXueqi()
    var zhouci = SettingRepository.getZhouci()

    /**
     * Each emission of refreshLiveData reloads all cells from TableRepository.
     */
    val tables : LiveData<List<TimeTable>> = refreshLiveData.switchMap {
        execute { TableRepository.loadTables() }
    }

    val column = 5
    val needLogin = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Boolean>()

    val requestClassMessage = MutableLiveData<String>()

    private var classTables = ArrayList<ClassTable>()

    init {
        // Advance the stored week number by the calendar weeks elapsed since it was saved
        zhouci = (zhouci.toInt() + (getWeekOfYear() - SettingRepository.getZhouciOfYear())).toString()
    }

    fun requestToken(){
        // With a stored token the class list is requested at once; otherwise the UI is told to log
        // in.
        SettingRepository.getToken()?.let {
            token = it
            requestClass()
        }?:run {
            needLogin.value = true
        }
    }

    fun login(){
        viewModelScope.launch (Dispatchers.IO){
            try {
                val result = TableRepository.login(account, password)
                // A token of "-1" counts as a failed login, and nothing is saved.
                if(result.token == "-1"){
                    loginSuccess.postValue(false)
                    return@launch
                }
                SettingRepository.setAccount(account)
                SettingRepository.setToken(result.token)
                token = result.token
                loginSuccess.postValue(true)
            }catch (e :Exception){
                e.printStackTrace()
                loginSuccess.postValue(false)
            }
        }
    }

    fun requestClass(){
        viewModelScope.launch (Dispatchers.IO){
            try{
                classTables = TableRepository.getClass(token, account, this@TableVm.xueqi, zhouci)
                requestClassMessage.postValue("查询课表成功")
            }catch(e:Exception){
                e.printStackTrace()
                e.message?.let {
                    // The parser got an object where a class array was expected, which is treated
                    // as an expired token.
                    if(it.startsWith("Expected BEGIN_ARRAY but was BEGIN_OBJECT")){
                        requestClassMessage.postValue("身份验证失效")
                        needLogin.postValue(true)
                    }else{
                        requestClassMessage.postValue("查询课表失败" + it)
                    }
                    return@launch
                }
            }
        }
    }

    fun saveTables(){
        // Cells are cleared first so classes absent from the new result do not linger.
        tables.value!!.forEach {
            it.text = ""
            it.type = 0
        }
        classTables.forEach {
            setTable(it)
        }
        viewModelScope.launch (Dispatchers.IO){
            TableRepository.updateTables(tables.value!!)
            // Reposting the current value makes the switchMap reload the saved cells.
            refreshLiveData.postValue(refreshLiveData.value)
        }
    }

    private fun setTable(it: ClassTable) {
        val time = arrayOf(
            "0102",
            "0304",
            "0506",
            "0708",
            "0910").mapIndexed { index, s -> s to index }.toMap()
        // The first character of kcsj is the weekday and the next four are the period pair, e.g.
        // "30506" gives 2*5 + 3 - 1 = 12.
        val x = time[it.kcsj?.substring(1..4)]!! *5 + it.kcsj!!.substring(0..0).toInt()-1
        // Indexes of 25 or more fall outside the grid and are dropped.
        if(x < 25){
            val table = tables.value!![x]
            table.text = "${it.kcmc}<br/>@${it.jsmc}<br/>${it.kkzc}周<br/>${it.jsxm}"
            // Colour type cycles 1 to 3 by cell index, e.g. cell 12 gets 1.
            table.type = (x % 3)+1
        }
    }

    /**
     * Compared in init with the week-of-year saved alongside zhouci.
     */
    private fun getWeekOfYear() : Int{
        val cal: Calendar = Calendar.getInstance();
        return cal.get(Calendar.WEEK_OF_YEAR)
    }
}
