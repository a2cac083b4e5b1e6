/*
 * Adds View extensions for clicks, visibility and top margin; every visibility setter here
 * switches between VISIBLE and GONE, never INVISIBLE.
 */
package com.example.libui

import android.view.View
import android.view.ViewGroup

fun View.triggerClick(listener:()->Unit){
    setOnClickListener {
        listener.invoke()
    }
}

/**
 * Reads true only for VISIBLE, so an INVISIBLE view reads false.
 */
var View.visible: Boolean
    get() = this.visibility == View.VISIBLE
    set(value){
        this.visibility = if (value) View.VISIBLE else View.GONE
    }

fun View.gone(){
    this.visibility = View.GONE
}

fun View.show(){
    this.visibility = View.VISIBLE
}

/**
 * The Java name setVisibleTo avoids clashing with the JVM setter setVisible generated for the
 * visible property.
 */
@JvmName("setVisibleTo")
fun View.setVisible(visible: Boolean) {
    this.visible = visible
}

fun View.showIf(condition: Boolean) {
    this.visible = condition
}

fun View.isVisible(): Boolean = visible

fun View.visible() = show()

fun View.hide() = gone()

fun View.onClick(listener: () -> Unit) = triggerClick(listener)

fun View.setTopMargin(margin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.topMargin = margin
        // Reassigning the params requests a new layout so the margin takes effect; non-margin
        // params leave the view unchanged.
        layoutParams = it
    }
}

/** Stops and drops the animation a guide set on this view. */
fun View.removeAnim() = clearAnimation()
