/*
 * Class table settings mapped by Gson: the number of column splits (default 5) and the fill alpha
 * (default 100).
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

data class ClassTableInfo(
    /**
     * 切成几份
     */
    @SerializedName("column")
    var column: Int = 5,

    /**
     * 填充的透明度
     */
    @SerializedName("alpha")
    var alpha: Int = 100
)
