package com.fenverix.libmodel.model

/**
 * Unlike the primary defaults, the no-argument constructor leaves backgroundColor empty, so
 * callers must handle a blank color.
 */
data class ClassTable(
    var id: Int = 0,
    var createTime: Long = 0,
    var text: String = "",
    var week: String = "",
    var backgroundColor: String = "#1A000000",
    var backgroundType: Int = 2000,

    var section: String = ""
) {
    // The no-argument form uses an empty background color instead of the parameter default
    constructor() : this(0, 0, "", "", "", 2000, "")
}
