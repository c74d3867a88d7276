/*
 * Tests the dashboard shown in HomePageActivity. One test leaves the screen before the server
 * answers and checks that the app keeps running. The other seeds a friend request and a login
 * transaction, then compares the displayed profile fields with the player record read straight
 * from the server. It then checks that each dashboard control opens its screen, and that a message
 * row restarts the home screen on the inbox.
 */
package com.garmevik.quizpursuit.home

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.fragments.*
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule val settled = Settled()
    @Test
    fun leavingBeforeTheProfileComesBackKeepsTheAppRunning() {
        val h = signedInHome()
        // Settled is given the activity, the tab to open and a callback that destroys the activity
        // before the answers arrive.
        settled.leaveBeforeTheAnswers(h, R.id.tab_dashboard) { destroyed(h) }
        assertTrue(h.isDestroyed)
    }

    @Test
    fun showsThePlayerAndUnreadMessagesAndItsControlsOpenTheirScreens() {
        val a = newAccount("Dasha"); val b = newAccount("Boris")
        friendRequest(b, a)
        post("add-transaction", a, JSONObject().put("cause_type", "login"))
        val h = signedInHome(a, "true")
        // One row in the messages list shows that the dashboard's requests have returned.
        rows(h, R.id.dashboard_Messages_RecyclerView, 1)
        // Expected values come from the server's own player record, fetched directly with the auth
        // token.
        val me = http("GET", "/rc8/player/" + a.getString("auth_token"))
        assertEquals("Dasha", text(h, R.id.tv_Playername_dashboard))
        assertEquals(me.getInt("nuggets").toString(), text(h, R.id.nuggets_textview_dashboard))
        assertEquals("0", text(h, R.id.dashboard_totalpoints_tv))
        // The raw last-login timestamp is passed through the same conversion to local time that
        // the screen uses.
        assertEquals(Utils.uTCToLocal(me.getJSONObject("data").getString("last_login")), text(h, R.id.dashboard_lastlogin_textview))
        assertEquals("1", text(h, R.id.textView_MsgUnRead_Indicator))
        assertEquals("Friend request", text(h, R.id.tv_message_title_msg))

        fun open(id: Int, screen: Class<*>) {
            // Each control is clicked after returning to the dashboard tab, because the previous
            // click left another fragment showing.
            h.findViewById<View>(R.id.tab_dashboard).performClick(); idle()
            h.findViewById<View>(id).performClick(); idle()
            assertTrue(screen.simpleName, screen.isInstance(shown(h)))
        }
        open(R.id.edit_dashboard_imageview, CreateProfileFragment::class.java)
        open(R.id.dashbaord_layout_playquiz, StartQuizFragment::class.java)
        open(R.id.dashboard_totalpoints_tv, HistoryFragment::class.java)
        open(R.id.db_nuggets_IM, HistoryFragment::class.java)
        // The buy-nuggets control leaves the dashboard showing and raises a dialog; its negative
        // button is the one that leads to BuyNuggets.
        open(R.id.dashboard_buy_nuggets_imageview, DashboardFragment::class.java)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); idle()
        assertTrue(shown(h) is BuyNuggets)

        h.findViewById<View>(R.id.tab_dashboard).performClick()
        // Tapping a message row restarts HomePageActivity with the "inbox" type and finishes the
        // current one.
        rows(h, R.id.dashboard_Messages_RecyclerView, 1).getChildAt(0).performClick()
        val next = started(h)
        assertEquals(HomePageActivity::class.java.name, next.component!!.className)
        assertEquals("inbox", next.getStringExtra("type")); assertTrue(h.isFinishing)
    }
}
