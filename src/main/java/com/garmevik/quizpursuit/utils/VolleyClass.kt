/*
 * Implements VolleyInterface by building Volley POST, GET and PUT requests for JSON objects. Each
 * request has a 90-second initial timeout and is queued under TAG on the VolleySingleton queue,
 * which is reached through the Facebook SDK's application context. Results come back only through
 * the completion handler: the parsed JSON object on success, or null on any Volley error. If
 * building or queuing a request throws, the exception is caught and dropped, and the handler is
 * not called.
 */
package com.garmevik.quizpursuit.utils

import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.facebook.FacebookSdk
import org.json.JSONObject

class VolleyClass : VolleyInterface {

    /**
     * This serves as both the log tag and the queue tag, so cancelPendingRequests(TAG) on
     * VolleySingleton cancels every request queued by this class.
     */
    val TAG = "VolleyClass"


    override fun post(path: String, params: JSONObject, completionHandler: (result: JSONObject?) -> Unit) {

        try {
            // path is used as the full request URL and params as the request body.
            val request = PostJsonRequest(this, path, params, completionHandler,
                    Request.Method.POST, path, params,
                    com.android.volley.Response.Listener<JSONObject> {
                        Log.d(TAG, "/post request OK! Response: $it")
                        // Volley's default queue delivers responses on the main thread, so the
                        // handler runs there.
                        completionHandler(it)
                    },
                    com.android.volley.Response.ErrorListener {error ->
                        System.out.println("==Response="+ error.cause +"==="+ error.cause)
                        System.out.println("=Response=="+ (error as Any is JSONObject))
                        VolleyLog.e(TAG, "/post request fail! Error: ${error.message}")
                        // null tells the caller the request failed, but carries no detail about
                        // the error.
                        completionHandler(null)
                    })
            // The first attempt times out after 90000 ms. The retry count and backoff multiplier
            // are Volley's defaults.
            request.setRetryPolicy(DefaultRetryPolicy(90000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            // The context is only used to create the singleton on its first call. Later calls
            // return the existing queue.
            val context = FacebookSdk.getApplicationContext()

            VolleySingleton.getInstance(context).addToRequestQueue(request,TAG)
        } catch (e: Exception) {
        }

    }

    override fun get_request(path: String, completionHandler: (result: JSONObject?) -> Unit) {

        try {
            // A GET has no body. If the response isn't a JSON object, Volley reports a parse error
            // and the handler receives null.
            val request = JsonObjectRequest(Request.Method.GET, path, null,
                    com.android.volley.Response.Listener<JSONObject> {
                        Log.d(TAG, it.toString())
                        completionHandler(it)

                    },com.android.volley.Response.ErrorListener {error ->
                VolleyLog.e(TAG, "/post request fail! Error: ${error.message}")
                completionHandler(null)
            })
            request.setRetryPolicy(DefaultRetryPolicy(90000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            val context = FacebookSdk.getApplicationContext()
            VolleySingleton.getInstance(context).addToRequestQueue(request,TAG)

        } catch (e: Exception) {
        }
    }

    override fun put_request(path: String, params: JSONObject, completionHandler: (result: JSONObject?) -> Unit) {

        try {
            // Built like the request in post, except with the PUT method and the PutJsonRequest
            // header set.
            val request = PutJsonRequest(this, path, params, completionHandler,
              Request.Method.PUT, path, params,
              com.android.volley.Response.Listener<JSONObject> {
                  Log.d(TAG, "/put request OK! Response: $it")
                  completionHandler(it)
              },
              com.android.volley.Response.ErrorListener {error ->
                  VolleyLog.e(TAG, "/put request fail! Error: ${error.message}")
                  completionHandler(null)
              })
            request.setRetryPolicy(DefaultRetryPolicy(90000,
              DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            val context = FacebookSdk.getApplicationContext()
            VolleySingleton.getInstance(context).addToRequestQueue(request,TAG)
        } catch (e: Exception) {
        }

    }

}
