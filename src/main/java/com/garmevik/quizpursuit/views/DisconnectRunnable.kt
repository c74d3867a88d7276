/*
 * Stops the quiz timers after a disconnect and marks the activity disconnected. Each handler flag
 * guards its removeCallbacks call and is cleared afterwards, so a repeated disconnect skips the
 * removal. The countdown is cancelled only when it exists and reports elapsed time above zero.
 * progressStatus is then set back to 1.
 */
package com.garmevik.quizpursuit.views

class DisconnectRunnable(private val disconnect_listener: DisconnectListener):Runnable
{
    override fun run()
    {
        if (disconnect_listener.activity.handler_flag)
        {
            disconnect_listener.activity.sec_handler.removeCallbacks(disconnect_listener.activity.sec_run)
            disconnect_listener.activity.handler_flag = false
        }
        if(disconnect_listener.activity.onesec_handler_flag)
        {
            disconnect_listener.activity.one_sec_handler.removeCallbacks(disconnect_listener.activity.sec_run)
            disconnect_listener.activity.onesec_handler_flag = false
        }
        if(disconnect_listener.activity.cdt != null) {
            if (disconnect_listener.activity.cdt!!.getTimePassed() > 0) {
                disconnect_listener.activity.cdt!!.cancel()
            }
        }
        disconnect_listener.activity.progressStatus=1
        disconnect_listener.activity.isConnected = false
    }
}
