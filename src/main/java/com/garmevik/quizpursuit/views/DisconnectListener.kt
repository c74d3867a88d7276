/*
 * On socket disconnect, posts DisconnectRunnable to the activity's UI thread to halt the quiz
 * timers.
 */
package com.garmevik.quizpursuit.views

import com.github.nkzawa.emitter.Emitter

class DisconnectListener(val activity:PlayquizActivity):Emitter.Listener
{
    override fun call(vararg args:Any)
    {
        activity.runOnUiThread (DisconnectRunnable(this))
    }
}
