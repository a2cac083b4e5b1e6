/*
 * Wraps a mutable list of TimeNode read from the key time_node_list, empty by default.
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

data class TimeNodeInfo (
    @SerializedName("time_node_list")
    var nodeList :MutableList<TimeNode> = mutableListOf()
    )
