/*
 * Opens the help screen once for each of its two counters, checking that the web view loaded
 * Config.Help_URL and that the page served there contains "How to play", then taps the counter and
 * waits for HistoryFragment.
 */
package com.garmevik.quizpursuit.more

import android.webkit.WebView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.signedInHome
import com.garmevik.quizpursuit.utils.Config
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpTest {
    @get:Rule val settled = Settled()
    @Test
    fun helpShowsTheServedPageAndItsScoreAndNuggetsOpenHistory() {
        val home = signedInHome()
        for (counter in listOf(R.id.help_totalscore_tv, R.id.Help_Nuggets_IM)) {
            val v = home.open(R.id.help_layout, "HelpFragment")
            val url = shadowOf(v.findViewById<WebView>(R.id.help_WebView)).lastLoadedUrl
            assertEquals(Config.Help_URL, url)
            assertTrue(java.net.URL(url).readText().contains("How to play"))
            // Passing the help view as the source makes open tap the counter there instead of
            // going back through More.
            home.open(counter, "HistoryFragment") { v }
        }
    }
}
