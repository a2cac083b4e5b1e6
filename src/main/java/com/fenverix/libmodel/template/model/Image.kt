/*
 * Holds an image element's JSON fields for Gson, and every property has a default, so missing keys
 * keep these values.
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

data class Image(
        @SerializedName("source_type")
        var sourceType: Int = 202,
        @SerializedName("path")
        var path: String = "",
        @SerializedName("resource_id")
        var resourceId: Int = 0,
        @SerializedName("scale_type")
        var scaleType: Int = 4,
        @SerializedName("resource_uri")
        var sourceUri: String = ""
) : Element()
