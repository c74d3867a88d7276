/*
 * Relays the quiz-completed socket event and its payload to PlayquizQuizCompletedRunnable on the
 * UI thread.
 */
package com.garmevik.quizpursuit.views

import com.github.nkzawa.emitter.Emitter

class PlayquizQuizCompletedListener(val activity: PlayquizActivity) : Emitter.Listener {
    override fun call(vararg args: Any) {
        activity.runOnUiThread(PlayquizQuizCompletedRunnable(this, args))
    }
}
