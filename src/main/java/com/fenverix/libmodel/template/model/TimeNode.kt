/*
 * Pairs a name with a Long time; with no annotations, Gson uses the field names as keys.
 */
package com.fenverix.libmodel.template.model

data class TimeNode(
    var name : String = "",
    var time : Long = 0
)
