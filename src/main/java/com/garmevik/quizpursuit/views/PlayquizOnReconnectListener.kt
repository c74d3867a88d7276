/*
 * Relays socket reconnect events to the UI thread, where PlayquizOnReconnectRunnable marks the
 * activity connected.
 */
package com.garmevik.quizpursuit.views

import com.github.nkzawa.emitter.Emitter

class PlayquizOnReconnectListener(val activity: PlayquizActivity) : Emitter.Listener {
    override fun call(vararg args: Any) {
        activity.runOnUiThread(PlayquizOnReconnectRunnable(this))
    }
}
