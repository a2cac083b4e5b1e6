/*
 * Shows the text passed in the intent's errorInfo extra in a single TextView, and getStringExtra
 * returns null when that extra is absent.
 */
package com.fenverix.desktopnote.ui

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenverix.desktopnote.R

class ErrorLogActivity :AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_log)
        val errorInfo = intent.getStringExtra("errorInfo")
        val logText = findViewById<TextView>(R.id.error_log_text)
        logText.text = errorInfo
    }
}
