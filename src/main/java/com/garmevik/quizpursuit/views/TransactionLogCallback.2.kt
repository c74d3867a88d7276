package com.garmevik.quizpursuit.views

import org.json.JSONObject

object TransactionLogCallback : ((JSONObject?) -> Unit) {
    override fun invoke(push_nugget_data_obj: JSONObject?) {
        // A null object throws here, and any status other than success is dropped silently.
        if(push_nugget_data_obj!!["status"].equals("success"))
        {
            val push_nugget_data = "perform_TransactionLog_sucess@@@" + push_nugget_data_obj.toString()
            println(push_nugget_data)
        }
    }

}
