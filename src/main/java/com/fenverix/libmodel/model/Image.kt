/*
 * Image entry for Gson: a numeric source type plus two path strings.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("source_type") var sourceType: Int = 202,
    @SerializedName("path") var path: String = "",
    @SerializedName("source_path") var sourcePath: String = "",
)
