/*
 * Launch outcomes published by LaunchViewModel through its state LiveData.
 */
package com.fenverix.liblaunch

enum class State {
    SUCCESS, FAILURE, DISAGREEMENT, LOADING;
}
