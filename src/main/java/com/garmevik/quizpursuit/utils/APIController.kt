/*
 * Implements VolleyInterface by passing each post, get_request and put_request call, with its
 * path, any JSON body and its completion handler unchanged, to the VolleyInterface given to the
 * constructor, so every result comes from that service.
 */
package com.garmevik.quizpursuit.utils

import org.json.JSONObject

class APIController(serviceInjection: VolleyInterface) : VolleyInterface {
    private val service: VolleyInterface = serviceInjection

    override fun post( path : String,  params: JSONObject, completionHandler : (JSONObject?)  -> Unit){
        service.post(path, params, completionHandler)
    }

    override fun get_request( path: String, completionHandler: (JSONObject?) -> Unit) {
        service.get_request(path,completionHandler)
    }

    override fun put_request( path : String,  params: JSONObject, completionHandler : (JSONObject?)  -> Unit){
        service.put_request(path, params, completionHandler)
    }

}
