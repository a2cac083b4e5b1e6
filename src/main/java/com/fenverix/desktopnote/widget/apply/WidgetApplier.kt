/*
 * Applies a template to a home-screen widget. A nonzero widget id goes straight to WidgetHelper,
 * and success is reported at once. An id of 0 means there is no widget yet, so the request goes to
 * a WidgetPinner, which is tied to the activity's lifecycle.
 */
package com.fenverix.desktopnote.widget.apply

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.helper.logInfo
import app.widget2.WidgetHelper
import app.widget.pin.WidgetPinner

class WidgetApplier(activity: FragmentActivity) {
    /**
     * The pinner and its lifecycle observer are created only on first use. Because a newly added
     * observer is brought up to the current lifecycle state, register still runs even when that
     * first use comes after ON_CREATE. On ON_DESTROY the observer removes itself before releasing
     * the pinner.
     */
    private val localWidgetApplier: WidgetPinner by lazy {
        WidgetPinner(activity).apply {
            activity.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                fun onCreate() {
                    logInfo("onCreate", "LocalWidgetApplier")
                    register()
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    logInfo("onDestroy", "LocalWidgetApplier")
                    activity.lifecycle.removeObserver(this)
                    release()
                }
            })
        }
    }

    fun applyWidget(appWidgetId: Int, templatePath: String, widgetClass: Class<*>, callback: ((Boolean) -> Unit)?) {
        if (appWidgetId == 0) {
            // The callback is passed to the pinner rather than invoked here.
            localWidgetApplier.pinWidget(templatePath, widgetClass, callback)
        } else {
            WidgetHelper.applyWidget(appWidgetId, templatePath)
            callback?.invoke(true)
        }
    }
}
