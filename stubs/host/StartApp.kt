package com.garmevik.quizpursuit

// Stand-in for the Android host at the app's start: AndroidHost launches SplashScreen as the device would, this
// runs its main looper, follows each activity the app starts and prints each screen it reaches (activity,
// fragments, texts shown). Run by the README's start command (stubs/start).

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        var activity = AndroidHost.launch()
        var shown = ""
        val end = System.currentTimeMillis() + 1000L * (System.getProperty("quizpursuit.startSeconds") ?: "30").toLong()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            activity = AndroidHost.follow(activity) ?: activity
            val screen = describe(activity)
            if (screen != shown) println(screen.also { shown = it })
        }
    }

    private fun describe(activity: Activity): String {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .filter { it.isVisible }.joinToString { it.javaClass.simpleName }
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().trim()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return "SCREEN ${activity.javaClass.simpleName} [$fragments]: ${texts.joinToString(" | ")}"
    }
}
