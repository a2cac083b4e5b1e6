/*
 * Lets a horizontal swipe inside a nested-scrolling child move this layout's own scrollX between 0
 * and its width, and reports which side the gesture settled on. It accepts only touch-driven
 * nested scrolls. The first onNestedScroll of a gesture checks whether the child left horizontal
 * distance unused and consumed no vertical distance; if so it enters horizontal mode. In that mode
 * onNestedPreScroll takes all later dx before the child sees it. onStopNestedScroll clears the
 * gesture flags and picks the side from thresholds at 17% and 83% of the width.
 */
package com.fenverix.desktopnote.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Scroller
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.ViewCompat
import app.helper.logInfo

class HsvHome : LinearLayout, NestedScrollingParent3, NestedScrollingParent2 {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 滚动状态改变的回调 是否在左边 左边 为中间页面
     */
    var switchListener: ((Boolean) -> Unit)? = null

    /**
     * Changed only in onStopNestedScroll, where it also picks which threshold the next gesture
     * must cross.
     */
    private var state = 0 // 0左边 1 右边

    // 目标行为完成之后 不在触发手势
    private var horizontalScrolling = false
    /**
     * Set by the first onNestedScroll of a gesture and cleared on stop, so later onNestedScroll
     * calls in the same gesture are ignored and computeScroll leaves the Scroller untouched.
     */
    private var nestedActive = false

    /**
     * Lazy, so it keeps the width at first access, e.g. width 1000 gives 170; rightFlag gives 830.
     */
    private val leftFlag by lazy {
        width * 0.17
    }

    private val rightFlag by lazy {
        width * 0.83
    }

    private val scroller: Scroller = Scroller(context)

    /**
     * Keeps scrollX within 0..width, e.g. width 1000, scrollX 900, dx 200 gives a target of 1100,
     * so it snaps to 1000 instead of scrolling by 200.
     */
    fun clampScroll(dx: Int) {
        val targetScrollX = scrollX + dx
        if (targetScrollX < 0) {//最左边了
            scrollTo(0, 0)
            return
        }
        if (targetScrollX > width) {//最右边了
            scrollTo(width, 0)
            return
        }
        scrollBy(dx, 0)
    }

    fun smoothScrollTo(targetX: Int) {
        val startX = scrollX
        val dx = targetX - startX
        scroller.startScroll(startX, 0, dx, 0)
        invalidate()
    }

    override fun computeScroll() {
        super.computeScroll()
        if (nestedActive) { //嵌套滑动的时候 不会进行
            return
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        if (nestedActive) { //手势不复用
            return
        }
        nestedActive = true
        // Only a leftover horizontal delta with no vertical movement switches the gesture to
        // horizontal mode.
        if (dxUnconsumed != 0 && dyConsumed == 0) { // 仅处理横滑
            horizontalScrolling = true
            clampScroll(dxUnconsumed)
        }
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        nestedActive = false
        horizontalScrolling = false
        // With width 1000, leaving the left side needs scrollX of at least 170, and leaving the
        // right side needs scrollX below 830; && binds tighter than ||.
        if (state == 1 && scrollX.toDouble() < rightFlag || state == 0 && scrollX.toDouble() < leftFlag) {
            state = 0
            switchListener?.invoke(true)
        } else {
            state = 1
            switchListener?.invoke(false)
        }
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        //触摸引起的滚动 进行拦截
        return type == ViewCompat.TYPE_TOUCH
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {}

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        logInfo("onNestedPreScroll-dx $dx  MainTab[$horizontalScrolling] ", "onNestedScroll")
        // The child never receives horizontal distance once horizontal mode is on, because
        // consumed[0] reports all of it as used.
        if (horizontalScrolling) { //横向滚动中 横向距离全部由自己消费
            consumed[0] = dx
            clampScroll(dx)
        }
    }

}
