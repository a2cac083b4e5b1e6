/*
 * An Element subclass mapped by Gson, holding an orientation and a mutable list of element ids
 * that starts empty.
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

data class ColumnLayout(
    @SerializedName("orientation")
    var orientation: Int = 0,

    @SerializedName("element_id_list")
    val elementIdList: MutableList<Long> = mutableListOf()
) : Element()
