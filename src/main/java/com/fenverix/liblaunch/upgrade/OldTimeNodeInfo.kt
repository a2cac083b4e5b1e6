/*
 * Gson model for the older time node layout, reading the node_list key into CountDayInfo entries.
 */
package com.fenverix.liblaunch.upgrade

import com.google.gson.annotations.SerializedName
import com.fenverix.libmodel.template.model.CountDayInfo

internal data class OldTimeNodeInfo(@SerializedName("node_list") var nodeList: List<CountDayInfo> = emptyList())
