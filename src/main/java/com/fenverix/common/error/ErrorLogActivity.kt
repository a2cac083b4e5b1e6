/*
 * Shows the text passed in the "errorLog" intent extra inside the error_log_text view of the
 * activity_error_log layout.
 */
package com.fenverix.common.error

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenverix.common.R

class ErrorLogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_log)

        // A missing extra yields null, which leaves the text view empty.
        val errorLog = intent.getStringExtra("errorLog")
        val tvErrorLog = findViewById<TextView>(R.id.error_log_text)
        tvErrorLog.text = errorLog
    }
}
