/*
 * Keeps the application context in a static companion field set when the process starts, installs
 * a default uncaught-exception handler built from that context, and holds shared integer codes for
 * task states, item kinds and widget styles plus drawing defaults.
 */
package com.fenverix.common.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.fenverix.common.error.AppCrashHandler

class DnApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first so the crash handler on the next line, and any code reading the companion
        // field, gets a ready context.
        context = applicationContext
        Thread.setDefaultUncaughtExceptionHandler(AppCrashHandler(context))
    }

    companion object{
        const val TASK_0 = 0   //已完成任务
        const val TASK_1 = 1   //普通一天
        const val TASK_2 = 2   //普通几天
        const val TASK_3 = 3   //星期几
        const val TASK_4 = 4   //开始多少天
        const val TASK_5 = 5   //开始一天
        const val TASK_6 = 6   //开始几天
        const val TASK_7 = 7   //即将到来
        const val TASK_8 = 8   //第几天
        const val TASK_9 = 9   //天天来了

        const val MARK = 1
        const val NOTE = 2
        const val CLAZZ = 3
        const val COUNT_DAY = 4
        const val PLUS_DAY = 5
        const val IMAGE = 6
        const val ONE_WORD = 7

        const val WIDGET_NOTE_1 = 1
        const val WIDGET_NOTE_2 = 2
        const val WIDGET_NOTE_3 = 3

        const val NOTE_CORNER = 20f

        const val DEFAULT_ALPHA = 100

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }


}
