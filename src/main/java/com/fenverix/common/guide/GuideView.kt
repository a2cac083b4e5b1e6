/*
 * Shows a dismissible guide banner with a message for a caller-chosen key, and limits how often it
 * appears. show checks an in-memory time of the last hide and a per-key counter stored through
 * PrefUtil under "guide_" plus the key. It then either reveals the banner with its text or hides
 * it. Once the banner is shown, a coroutine hides it after a delay, while the close button calls
 * recordShown, which also raises the stored counter. Detaching the view cancels the pending
 * auto-hide.
 */
package com.fenverix.common.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenverix.common.R

import com.example.libui.hide as hideGuide
import com.example.libui.isVisible as isGuideAvailable
import com.example.libui.show as showGuide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.fenverix.common.pref.PrefUtil

class GuideView : ConstraintLayout {

    private val keyPrefix = "guide_"

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_guide, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_guide, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_guide, this, true)

    }

    /**
     * Holds the scope of the pending auto-hide so onDetachedFromWindow can cancel it.
     */
    private var autoHideJob: CoroutineScope? = null

    /**
     * Set by show. recordShown raises the counter for this key, so show must run first.
     */
    private var currentKey: String = ""

    // Hides the guide on the main thread after 10 seconds.
    private fun startAutoHide() {
        autoHideJob = CoroutineScope(Dispatchers.Default).apply{
            launch{
                delay(10000)
                withContext(Dispatchers.Main) {
                    // runCatching discards any exception from the visibility check or the hide.
                    runCatching {
                      if(this@GuideView.isGuideAvailable()){
                          // An auto-hide starts the 30-minute quiet period but does not raise the
                          // stored count.
                          this@GuideView.lastShownTime = System.currentTimeMillis()
                          this@GuideView.hideGuide()
                      }
                    }
                }
                cancel()
            }
         }

    }

    /**
     * Kept only in memory, so a new GuideView starts at 0 and passes the time check on its first
     * show.
     */
    private var lastShownTime : Long = 0

    // Shows the guide unless it was hidden less than 30 minutes ago or has already been closed twice for this key.
    fun show(key :String, text :String,enable: () -> Boolean){
        currentKey = key
        // 1000 * 60 * 30 is 1,800,000 ms. A hide 20 minutes (1,200,000 ms) earlier keeps the
        // banner hidden, while one 31 minutes earlier lets it show if the count allows.
        val haveLastDurToday  = (System.currentTimeMillis() - lastShownTime) < 1000 * 60 * 30
        val shownCount = PrefUtil.getInt(keyPrefix + key, 0)
        // Because of short-circuiting, enable is invoked only when both the time check and the
        // count check pass.
        if(!haveLastDurToday  && (shownCount< 2 ) && enable.invoke()){
            this.showGuide()
            this.findViewById<TextView>(R.id.tv_guide).text = text
            // The listener is replaced on each successful show and acts on whatever key currentKey
            // holds when tapped.
            this.findViewById<ImageView>(R.id.iv_close_guide).setOnClickListener {
                recordShown()
            }
            startAutoHide()
        }else{
            this.hideGuide()
        }
    }

    override fun onDetachedFromWindow() {
        autoHideJob?.cancel()
        autoHideJob = null
        super.onDetachedFromWindow()
    }

    fun recordShown() {
        // Only a visible banner is counted, so taps after it is hidden do not raise the count
        // again.
        if (this.isGuideAvailable()) {
            lastShownTime = System.currentTimeMillis()
            this.hideGuide()
            val count = PrefUtil.getInt(keyPrefix + currentKey, 0)
            PrefUtil.putInt(keyPrefix + currentKey, count + 1)
        }
    }

}
