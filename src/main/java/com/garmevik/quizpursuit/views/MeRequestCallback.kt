/*
 * Takes the Graph API profile reply, stores its JSON (which may be null) on the login activity,
 * then starts that activity's login procedure with the source "facebook".
 */
package com.garmevik.quizpursuit.views

import com.facebook.GraphRequest
import com.facebook.GraphResponse

import org.json.JSONObject

class MeRequestCallback(private val owner: FbLoginCallback): GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(json: JSONObject?, response: GraphResponse?) {
        owner.activity.social_json_obj = JSONObject()
        owner.activity.social_json_obj = json
        println( "===================JSON++" + owner.activity.social_json_obj)

        owner.activity.execute_login_procedure("facebook")
    }
}
