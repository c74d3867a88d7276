/*
 * Forwards a socket connect-error event to the UI thread by running the shared
 * ConnectErrorRunnable.
 */
package com.garmevik.quizpursuit.views

import com.github.nkzawa.emitter.Emitter

class ConnectErrorListener(val activity:PlayquizActivity):Emitter.Listener
{
    override fun call(vararg args:Any)
    {
        activity.runOnUiThread (ConnectErrorRunnable)
    }
}
