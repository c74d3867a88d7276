/*
 * On a socket connect timeout, posts ConnectTimeoutRunnable to the activity's UI thread.
 */
package com.garmevik.quizpursuit.views

import com.github.nkzawa.emitter.Emitter

class ConnectTimeoutListener(val activity:PlayquizActivity):Emitter.Listener
{
    override fun call(vararg args:Any)
    {
        activity.runOnUiThread (ConnectTimeoutRunnable(this))
    }
}
