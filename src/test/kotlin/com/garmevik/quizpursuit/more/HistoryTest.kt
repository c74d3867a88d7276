/*
 * A single Robolectric test of the history screen: it buys 11 packs of 10 nuggets over HTTP, opens
 * history from More, then checks paging, order and the points and nuggets tabs.
 */
package com.garmevik.quizpursuit.more

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.views.adapters.HistoryAdapter
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @get:Rule val settled = Settled()
    /** 13 nugget entries (sign-up bonus, 11 purchases, the daily bonus at start), no points yet. */
    @Test
    fun theTabsListTheHistoryAndScrollingToTheEndLoadsTheNextPage() {
        val account = newAccount()
        // Each payment gets a distinct source, tok_h0 to tok_h10.
        repeat(11) { http("POST", "/rc8/stripePayment", JSONObject().put("auth_token", account.getString("auth_token"))
            .put("nuggets", 10).put("amount", 99).put("source", "tok_h$it")) }
        val v = signedInHome(account).open(R.id.history_LL, "HistoryFragment")
        val list = v.findViewById<RecyclerView>(R.id.history_RecyclerView)
        // The first page holds 10 of the 13 entries, newest first, so the daily bonus is row 0.
        awaitMain { list.adapter?.itemCount == 10 && list.childCount > 0 }
        assertEquals("daily bonus", list.getChildAt(0).text(R.id.history_itenView_Desc_TextView))
        // The fling to the end happens offline, so that page is missed; scrolling back up and down
        // again loads it and brings the count to 13.
        offline { list.fling(0, 8000); awaitMain { list.scrollState == RecyclerView.SCROLL_STATE_IDLE } }
        list.fling(0, -8000); awaitMain { list.scrollState == RecyclerView.SCROLL_STATE_IDLE }
        list.fling(0, 8000) // the page the offline scroll missed
        awaitMain { list.adapter?.itemCount == 13 }
        val rows = (list.adapter as HistoryAdapter).historyArrayList
        assertEquals(listOf("daily-bonus", "nuggets-purchased", "signup-bonus"), rows.map { it.message_type }.distinct())
        // Row 0 is the daily bonus (10), row 1 a purchase (10), and the last row, 12, the sign-up
        // bonus (100).
        assertEquals(listOf(10, 10, 100), listOf(rows[0].points, rows[1].points, rows[12].points))
        v.tap(R.id.points_History_LL)
        // The points tab shows the no-history message and hides the list; the nuggets tab shows
        // the first 10 again.
        awaitMain { v.text(R.id.history_No_Message_TextView) == "no points history found." }
        assertEquals(View.GONE, list.visibility)
        v.tap(R.id.nuggets_History_LL)
        awaitMain { list.visibility == View.VISIBLE && list.adapter?.itemCount == 10 }
    }
}
