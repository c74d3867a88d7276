/*
 * Sets up MultiDex and GoogleAnalytics as the application starts, then lazily builds one Tracker
 * from the global_tracker config and returns that same Tracker on every later request.
 */
package com.garmevik.quizpursuit.utils

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.garmevik.quizpursuit.R
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

class AnalyticsApplication : MultiDexApplication(){

    var googleAnalytics: GoogleAnalytics? = null
    var tracker: Tracker? = null

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        googleAnalytics = GoogleAnalytics.getInstance(this)
    }

    @Synchronized
    fun getDefaultTracker(): Tracker {
        if (tracker == null) {
            // googleAnalytics is assigned only in onCreate, so calling this before onCreate fails
            // with a NullPointerException here.
            tracker = googleAnalytics!!.newTracker(R.xml.global_tracker)
        }
        return tracker!!
    }

}
