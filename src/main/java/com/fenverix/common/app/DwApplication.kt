/*
 * Stores the application context in a companion so other code can reach it once onCreate has run.
 * Every accessor returns the same lateinit field, so reading it earlier throws. onCreate sets the
 * field first, then installs AppCrashHandler as the default uncaught-exception handler, then
 * initializes AGConnectInstance and after that AGConnectCloudDB.
 */
package com.fenverix.common.app

import android.app.Application
import android.content.Context
import com.fenverix.common.error.AppCrashHandler
import com.huawei.agconnect.AGConnectInstance
import com.huawei.agconnect.cloud.database.AGConnectCloudDB

class DwApplication : Application() {

    companion object contextHolder {
        lateinit var context: Context

        fun context(): Context = context
        fun instance(): Context = context
        fun getInstance(): Context = context
        fun get(): Context = context
        fun appContext(): Context = context
        fun getAppContext(): Context = context
    }

    override fun onCreate() {
        super.onCreate()
        contextHolder.context = applicationContext
        Thread.setDefaultUncaughtExceptionHandler(AppCrashHandler(context))
        AGConnectInstance.initialize(this)
        AGConnectCloudDB.initialize(this)
    }
}
