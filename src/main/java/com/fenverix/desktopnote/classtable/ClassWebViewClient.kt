/*
 * Keeps every link inside the WebView. When the page equal to viewModel.targetUrl finishes loading
 * and has cookies, it passes that cookie string to the view model.
 */
package com.fenverix.desktopnote.classtable

import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient

class ClassWebViewClient(private val viewModel: ClassTableViewModel) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true marks the URL as handled here after loading it in this same view.
        view?.loadUrl(url!!)
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        val cookie: String? = CookieManager.getInstance().getCookie(url)
        if (url == viewModel.targetUrl && cookie != null){
            viewModel.saveCookie(cookie)
        }
        super.onPageFinished(view, url)
    }
}
