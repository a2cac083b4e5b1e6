/*
 * Groups a countdown's layout type, title, text, icon and progress bar settings.
 */
package com.fenverix.libmodel.model

data class CountDay(
    var layoutType: Int = 3,
    var name: String = "XX还有",
    val text: Text = Text(),
    val icon: Image = Image(),
    var progressBar: ProgressBar = ProgressBar()
)
