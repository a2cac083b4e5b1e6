/*
 * Acts as an uncaught-exception handler that builds a text report of app version, system version,
 * device brand, thread name, message and stack trace. It logs the report and starts
 * ErrorLogActivity with it in the errorLog extra. If the crashing thread is the main thread, it
 * then kills the process, even when starting the activity threw. saveThrowableMessage takes a
 * report, creates the logFilePath directory when it is missing, and passes it to
 * writeStringToFile, which copies it into a timestamped .txt file on a new thread.
 */
package com.fenverix.common.error

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.fenverix.common.util.SystemInfoHelper
import com.fenverix.common.util.VersionUtil
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.system.exitProcess

/**
 * 全局捕获异常类
 */
class AppCrashHandler(private val mContext: Context) : Thread.UncaughtExceptionHandler {
    /**
     * A directory, not a file: each saved report becomes a separate file inside it.
     */
    private val logFilePath = Environment.getExternalStorageDirectory().toString()+File.separator+"Android"+ File.separator+"data"+ File.separator+ File.separator +"crashLog"
    /**
     * Does not pass the exception on to any previous handler; it logs, opens ErrorLogActivity and,
     * for a crash on the main thread, whose looper is then dead, ends the process.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        //记录错误日志信息
        val errorLog = StringBuilder().apply {
            append("Version = ")
            append(VersionUtil.getVersionName())
            append('-')
            append(SystemInfoHelper.getSystemVersion())
            append('-')
            append(SystemInfoHelper.getDeviceBrand())
            append("\t\tThread = ")
            append(t.name)
            append(" \n\nThrowable = ")
            append(e.message)
            append(" \n\nstackTraceInfo: \t")
            // Prints the cause's trace when there is one, otherwise the throwable's own; printing
            // only the cause leaves out the outer wrapper's frames, though its message is appended
            // above.
            append(getStackTraceInfo(e.cause ?: e))
        }.toString()
        Log.e("程序出现异常了",errorLog)
        //启动一个异常信息展示的activity
        val intent = Intent(mContext, ErrorLogActivity::class.java)
        intent.putExtra("errorLog",errorLog)
        // Needed to start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            mContext.startActivity(intent)
        } finally {
            // The finally block runs even if startActivity throws, so a main-thread crash still
            // ends the process; on other threads, control returns after the activity is requested.
            if (t === Looper.getMainLooper().thread) {
                android.os.Process.killProcess(android.os.Process.myPid())
                // Ends the JVM with status 10 if control comes back from killProcess.
                exitProcess(10)
            }
        }
    }

    /**
     * 获取错误的信息
     */
    private fun getStackTraceInfo(throwable: Throwable): String {
        var pw: PrintWriter? = null
        val writer = StringWriter()
        try {
            pw = PrintWriter(writer)
            // Writes the trace, including its Caused by chain, into writer through pw.
            throwable.printStackTrace(pw)
        } catch (e: Exception) {
            // A failure yields an empty trace so the report can still be built; finally still
            // closes pw.
            return ""
        } finally {
            pw?.close()
        }
        // Reading writer after pw is closed works because closing a StringWriter has no effect.
        return writer.toString()
    }

    /**
     * 将错误信息存入本地文件
     */
    private fun saveThrowableMessage(errorMessage: String) {
        //检查一下错误信息是否为空
        if (TextUtils.isEmpty(errorMessage)) {
            // The parameter is non-null, so this only skips an empty string.
            return
        }
        val file = File(logFilePath)
        //创建目录
        if (!file.exists()) {
            // If mkdirs fails, the report is dropped without any log.
            if (file.mkdirs()) {
                //写入文件
                writeStringToFile(errorMessage, file)
            }
        } else {
            writeStringToFile(errorMessage, file)
        }
    }

    /**
     * 将错误信息写入文件
     */
    private fun writeStringToFile(errorMessage: String, folderFile: File) {
        // Writing on a new thread keeps the caller from blocking, so the file may not exist yet
        // when this method returns.
        Thread(Runnable {
            var fos: FileOutputStream? = null
            try {
                // 创建文件流
                val bis =
                    ByteArrayInputStream(errorMessage.toByteArray(Charsets.UTF_8))
                // Named by millisecond time; two reports in the same millisecond get the same
                // name, and the later stream replaces the earlier file.
                val logName ="${System.currentTimeMillis()}.txt"
                val logFile = File(folderFile,logName)
                fos = FileOutputStream(logFile)
                // 写入文件
                val bs = ByteArray(1024)
                var len: Int
                // Copies in 1024-byte chunks: a 2500-byte report is written as 1024, 1024 and 452
                // bytes before read returns -1.
                while (bis.read(bs).also { len = it } != -1) {
                    fos.write(bs, 0, len)
                }
                fos.flush()
                Log.e("程序出异常了","写入本地文件成功：${folderFile.absolutePath}")
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    // Closing in finally releases the stream even when the write throws; close
                    // errors are only printed.
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }).start()
    }

}
