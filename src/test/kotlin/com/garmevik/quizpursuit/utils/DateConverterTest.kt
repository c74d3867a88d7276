/*
 * Passes one server date without milliseconds to each of the six date formatters, found in the
 * adapters, the message detail fragment and Utils, and expects an empty string from every one. The
 * view holders are built with a bare View, null collaborators, a round TextDrawable builder and
 * the material ColorGenerator.
 */
package com.garmevik.quizpursuit.utils

import android.view.View
import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.garmevik.quizpursuit.adapters.ChallengeReceivedAdapter
import com.garmevik.quizpursuit.adapters.ChallengeSentAdapter
import com.garmevik.quizpursuit.adapters.MessagesAdapter
import com.garmevik.quizpursuit.app
import com.garmevik.quizpursuit.fragments.MessageDetailFragment
import com.garmevik.quizpursuit.views.adapters.HistoryAdapter
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateConverterTest {
    /** A server date without milliseconds shows no date, in every list and screen that formats one. */
    @Test
    fun aDateWithoutMillisecondsShowsNoDate() {
        // The value carries whole seconds and no fraction, the form that every formatter here must
        // turn into an empty result.
        val date = "2026-12-18T10:15:30Z"
        val row = View(app)
        val letters = TextDrawable.builder().round()
        val shown = listOf(
            ChallengeSentAdapter.ViewHolder(row, null, letters, null, ColorGenerator.MATERIAL).dateconverter(date),
            ChallengeReceivedAdapter.ViewHolder(row, null, letters, null, ColorGenerator.MATERIAL).dateconverter(date),
            MessagesAdapter.ViewHolder(row, null).dateconverter(date),
            HistoryAdapter(ArrayList(), HistoryFragment()).userTimeStamp(date),
            MessageDetailFragment().dateconverter(date),
            Utils.dateconverter(date))
        // List(6) builds six empty strings in call order, so a failing list shows which formatter
        // differs by its position.
        assertEquals(List(6) { "" }, shown)
    }
}
