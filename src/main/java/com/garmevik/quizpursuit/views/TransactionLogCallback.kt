/*
 * Function object for a transaction log reply that prints the JSON only when its status field
 * equals "success".
 */
package com.garmevik.quizpursuit.views

import org.json.JSONObject

object TransactionLogCallback: (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {

        if (json != null && !json.equals("")){
            // get throws JSONException when the reply has no status key.
            if(json.get("status").equals("success")) {
                println("perform_TransactionLog_sucess@@@"+json.toString())
            }
        }

    }
}
