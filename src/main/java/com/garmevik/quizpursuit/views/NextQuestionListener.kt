/*
 * Passes the next-question socket payload to a NextQuestionRunnable on the activity's UI thread.
 */
package com.garmevik.quizpursuit.views

import com.github.nkzawa.emitter.Emitter

class NextQuestionListener(val activity:PlayquizActivity):Emitter.Listener
{
    override fun call(vararg args:Any?)
    {
        activity.runOnUiThread (NextQuestionRunnable(this,args))
    }
}
