/*
 * Names the stages of a load: initial, succeeded, failed and in progress.
 */
package com.fenverix.libmodel.bmob

enum class State {
        INIT,
        SUCCESS,
        FAIL,
        LOADING,
}
