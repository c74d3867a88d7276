/*
 * A Volley request that sends a JSON object as the body with the method and URL the caller passes,
 * and returns a JSON object. It replaces the header map with a fixed set of headers.
 */
package com.garmevik.quizpursuit.utils

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class PostJsonRequest(private val volleyClass: VolleyClass, private val path: String, private val params: JSONObject,
                      private val completionHandler: (result: JSONObject?) -> Unit, method: Int, url: String,
                      requestBody : JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener)
    :JsonObjectRequest(method, url, requestBody,listener, errorListener)  {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // A new map is built on every call, so only these two entries are sent and none of the
        // parent's default headers are kept.
        val header = HashMap<String, String>()
        header.put( "Content-Type", "application/json" )
        header.put("withCredentials", "true")
        return header
    }
}
