/*
 * One category mapped by Gson: its id, text, description, a fact text and that fact's display
 * time.
 */
package com.garmevik.quizpursuit.models

import com.google.gson.annotations.SerializedName

data class Category_obj(
    @SerializedName("id")
    var id: Int,
    @SerializedName("text")
    var text: String,
    @SerializedName("description")
    var description : String,
    @SerializedName("fact_text")
    var fact_text :String,
    @SerializedName("display_time")
    var display_time:Int
)
