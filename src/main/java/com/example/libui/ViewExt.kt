package com.example.libui

import android.view.View

fun View.triggerClick(listener:()->Unit){
    setOnClickListener {
        listener.invoke()
    }
}

var View.visible: Boolean
    get() = this.visibility == View.VISIBLE
    set(value){
        // Hiding uses GONE, not INVISIBLE, so the view also gives up its layout space.
        this.visibility = if (value) View.VISIBLE else View.GONE
    }

fun View.gone(){
    this.visibility = View.GONE
}

fun View.show(){
    this.visibility = View.VISIBLE
}
