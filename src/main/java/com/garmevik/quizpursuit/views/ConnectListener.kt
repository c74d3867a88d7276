/*
 * On socket connect, posts a ConnectRunnable to the UI thread, which emits start_quiz.
 */
package com.garmevik.quizpursuit.views

import com.github.nkzawa.emitter.Emitter

class ConnectListener(val activity: PlayquizActivity):Emitter.Listener
{
    override fun call(vararg args:Any)
    {
        activity.runOnUiThread (ConnectRunnable(this))
    }
}
