/*
 * Holds a Gson-parsed response: status, message, and the "data" array as a RecentlyDataModel list.
 */
package com.garmevik.quizpursuit.models

import com.google.gson.annotations.SerializedName

data class RecentlyModel (
    @SerializedName("status")
    val status:String,

    @SerializedName("message")
    val message:String,

    @SerializedName("data")
    val recentlyData_list: ArrayList<RecentlyDataModel>

)
