package com.fenverix.desktopnote.clock

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.pref.PrefUtil
import com.fenverix.common.util.logD
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.clock.reajason.LoginHelper
import com.fenverix.libmodel.bmob.BmobQueryHelper
import com.fenverix.libmodel.bmob.report.ReportHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClockViewModel : BaseViewModel() {

    var isNewTemplate = false

    val switchToSms = MutableLiveData<Boolean>()
    val clockResult = MutableLiveData<Boolean>()
    val tip = MutableLiveData<String>()
    val isOpenClock = MutableLiveData<Boolean>()
    val save = MutableLiveData<String>()

    fun initSetting() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val isOpen = BmobQueryHelper.querySettings("isOpenClock") as Boolean
                ReportHelper.reportUseClock()
                isOpenClock.postValue(isOpen)
            } catch (e: Throwable){
                isOpenClock.postValue(false)
            }
        }
    }

    fun loadTemplate(appWidgetId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    fun login(account: String, pas: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = LoginHelper.login(account, pas)
                if (result) {
                    PrefUtil.putString("clock_account", account)
                    PrefUtil.putString("clock_pas", pas)
                    clockResult.postValue(true)
                } else {
                    switchToSms.postValue(true)
                }
            }catch (t: Exception){
                switchToSms.postValue(true)
            }
        }
    }

    fun loginSms(sms: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val success = LoginHelper.loginSms(sms)
                if (success) {
                    clockResult.postValue(true)
                } else {
                    clockResult.postValue(false)
                }
            } catch (t: Exception) {
                clockResult.postValue(false)
            }
        }
    }

    fun sendSms() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                LoginHelper.sendSms()
                tip.postValue("发送成功..让子弹飞一会儿..")
            } catch (e: Exception) {
                logD("LoginHelper e=${e.message}")
                tip.postValue("验证码发送失败,应该是电话错了或者是bug")
            }
        }
    }

}
