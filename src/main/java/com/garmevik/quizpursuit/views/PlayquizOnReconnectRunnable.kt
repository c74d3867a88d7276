/*
 * Runs on the UI thread after a reconnect and marks the activity connected, the flag
 * PlayquizQuizCompletedRunnable requires before leaving the quiz.
 */
package com.garmevik.quizpursuit.views

class PlayquizOnReconnectRunnable(private val listener: PlayquizOnReconnectListener) : Runnable {
    override fun run() {
        val activity = listener.activity
        activity.isConnected = true
        if (activity.isConnected!!) {
            activity.isConnected = true
        } else {
            activity.isConnected = false
        }
    }
}
