/*
 * Keeps every navigation inside the same WebView and, when the page at TableVm's targetUrl
 * finishes loading, passes that URL's cookie string to the view model.
 */
package com.fenverix.desktopnote.ui.myclass

import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient

class ClassWebViewClient(private val tableVm: TableVm) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        view?.loadUrl(url ?: throw NullPointerException())
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {// 如果加载完成
        val cm = CookieManager.getInstance()
        val cookies = cm.getCookie(url)// 获取该地址自己的cookie
        // Only an exact URL match with a non-null cookie string is saved.
        if (url == tableVm.targetUrl && cookies != null) {
            tableVm.saveCookie(cookies)
        }
        super.onPageFinished(view, url)
    }
}
