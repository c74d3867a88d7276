/*
 * Gson response wrapper holding a status, a message and the category list read from "data".
 */
package com.garmevik.quizpursuit.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Categories(
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message : String,
    @SerializedName("data")
    val items_list : ArrayList<Category_obj>
)
