/*
 * Class table display settings with Gson keys column and alpha, defaulting to 5 and 100.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

data class DwClassTable(
    @SerializedName("column")
    var column: Int = 5,
    @SerializedName("alpha")
    var alpha: Int = 100
)
