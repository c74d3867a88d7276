/*
 * Singleton task posted to the UI thread on connect errors; its run performs no work.
 */
package com.garmevik.quizpursuit.views

object ConnectErrorRunnable : Runnable
{
    override fun run()
    {

    }
}
