/*
 * Widget service subclass whose startWork override has an empty body, so starting it performs no
 * work.
 */
package com.fenverix.desktopnote.oneword

import android.content.Intent

import com.fenverix.desktopnote.widget.service.BaseWidgetService

class OldOneWordService : BaseWidgetService() {

    private var clickTime = 0L

    private var isShow : Boolean = false


    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {

    }

}
