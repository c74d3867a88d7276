/*
 * A fact text and its display time, mapped by Gson.
 */
package com.garmevik.quizpursuit.models

import com.google.gson.annotations.SerializedName

data class FactoidsDataModel(
    @SerializedName("fact_text")
    var fact_text : String,
    @SerializedName("display_time")
    var display_time: Int
)
