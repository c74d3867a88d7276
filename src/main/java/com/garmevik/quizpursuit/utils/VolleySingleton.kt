/*
 * Keeps one Volley request queue and one image loader for the whole process, both created on the
 * first getInstance call. The queue uses the application context of the first context passed in.
 * Later calls ignore their context. Requests are tagged when added so that they can be cancelled
 * together by tag.
 */
package com.garmevik.quizpursuit.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley

class VolleySingleton private constructor(context: Context) {

    companion object {
        private var mAppSingletonInstance: VolleySingleton? = null
        private lateinit var mContext: Context

        /**
         * Synchronized so that two threads making the first call at once cannot create two
         * instances.
         */
        @Synchronized
        fun getInstance(context: Context): VolleySingleton {
            if (mAppSingletonInstance == null) {
                mAppSingletonInstance = VolleySingleton(context)
            }
            return mAppSingletonInstance as VolleySingleton
        }
    }

    private var mRequestQueue: RequestQueue? = null
    val imageLoader: ImageLoader

    val requestQueue: RequestQueue
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext())
            }
            return mRequestQueue!!
        }

    init {
        mContext = context
        // Reading the getter here creates the queue before the image loader needs it. It depends
        // on mContext being set on the line above.
        mRequestQueue = requestQueue
        imageLoader = ImageLoader(mRequestQueue, object : ImageLoader.ImageCache {
            // Holds at most 20 bitmaps, because LruCache counts each entry as size 1 unless sizeOf
            // is overridden. The least recently used bitmap is evicted first.
            private val cache = LruCache<String, Bitmap>(20)
            override fun getBitmap(url: String): Bitmap? {
                return cache.get(url)
            }
            override fun putBitmap(url: String, bitmap: Bitmap) {
                cache.put(url, bitmap)
            }
        })
    }

    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        // cancelPendingRequests matches requests by this tag.
        req.setTag(tag)
        requestQueue.add(req)
    }

    /**
     * Cancels every queued or in-flight request whose tag equals the argument, for example
     * VolleyClass's TAG.
     */
    fun cancelPendingRequests(tag: Any) {
        if (mRequestQueue != null) {
            mRequestQueue!!.cancelAll(tag)
        }
    }
}
