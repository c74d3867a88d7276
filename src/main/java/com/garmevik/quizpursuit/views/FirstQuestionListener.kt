/*
 * Passes the first-question socket payload to a FirstQuestionRunnable on the activity's UI thread.
 */
package com.garmevik.quizpursuit.views

import com.github.nkzawa.emitter.Emitter

class FirstQuestionListener(val activity : PlayquizActivity):Emitter.Listener
{
    override fun call(vararg args:Any?)
    {
        activity.runOnUiThread (FirstQuestionRunnable(this,args))
    }
}
