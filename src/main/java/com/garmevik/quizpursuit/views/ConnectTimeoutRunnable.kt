/*
 * Sets isTimeout before calling onBackPressed, so back handling already sees the timeout flag.
 */
package com.garmevik.quizpursuit.views

class ConnectTimeoutRunnable(private val connect_timeout_listener: ConnectTimeoutListener):Runnable
{
    override fun run()
    {
        connect_timeout_listener.activity.isTimeout=true
        connect_timeout_listener.activity.onBackPressed()
    }
}
