/*
 * The contract for the JSON HTTP calls. VolleyClass reports each result through the completion
 * handler, using null for failure.
 */
package com.garmevik.quizpursuit.utils

import org.json.JSONObject

interface VolleyInterface {
    fun post(path: String, params: JSONObject, completionHandler: (result: JSONObject?) -> Unit)
    fun get_request(path: String, completionHandler: (result: JSONObject?) -> Unit)
    fun put_request(path: String, params: JSONObject, completionHandler: (result: JSONObject?) -> Unit)
}
