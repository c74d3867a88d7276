/*
 * Helpers shared by the tests in this package, plus tests of the home screen's tabs and its
 * routing. home starts HomePageActivity as the app does, and the tests then read the fragment in
 * frame_container through shown and the highlighted tab through underline. rows and awaitMain poll
 * until the list or condition settles, and idle runs queued main-looper work after clicks. One
 * test checks tab clicks, back navigation and the quit dialog. The other maps each "type" extra
 * and each stored inbox flag to the screen and tab it selects, and checks that the unread badge
 * follows the stored count.
 */
package com.garmevik.quizpursuit.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.facebook.FacebookSdk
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
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Stores what LoginActivity stores after an email sign-in of [acc]. */
fun signIn(acc: JSONObject) {
    FacebookSdk.sdkInitialize(app) // as SplashScreen does at the start
    storeSignIn(acc, "true")
}

/** HomePageActivity started as the app's screens start it, with the `type` extra. */
fun home(type: String?): HomePageActivity = Robolectric.buildActivity(HomePageActivity::class.java,
    Intent(app, HomePageActivity::class.java).apply { if (type != null) putExtra("type", type) }).setup().get()

/**
 * Runs tasks queued on the main looper, which fragment switches posted by clicks need before shown
 * can see them.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()
/**
 * The fragment currently in the home screen's frame_container, or null when there is none.
 */
fun shown(a: androidx.fragment.app.FragmentActivity) = a.supportFragmentManager.findFragmentById(R.id.frame_container)
/**
 * Adds the sender's auth token to the body before posting; JSONObject.put changes the body passed
 * in and returns the same object.
 */
fun post(path: String, from: JSONObject, body: JSONObject = JSONObject()) = http("POST", "/rc8/$path", body.put("auth_token", from.getString("auth_token")))
fun friendRequest(from: JSONObject, to: JSONObject) = post("sendFriendRequest", from, JSONObject().put("friend_id", to.getString("id")))
/**
 * Accepts an activity or a view; any other argument fails the cast.
 */
fun text(v: Any, id: Int) = (if (v is Activity) v.findViewById<TextView>(id) else (v as View).findViewById<TextView>(id)).text.toString()
/**
 * Robolectric removes the returned intent from the queue, so each started activity can be read
 * only once.
 */
fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity

/** The list [id] of [a] once it shows [n] rows. */
fun rows(a: Activity, id: Int, n: Int): RecyclerView {
    // Requires both the adapter count and the laid-out child count to equal n, so rows are on
    // screen and not just in the data.
    awaitMain { a.findViewById<RecyclerView>(id)?.let { it.adapter?.itemCount == n && it.childCount == n } == true }
    return a.findViewById(id)
}

/** The index of the one visible tab underline (-1 unless exactly one shows). */
fun underline(h: Activity) = listOf(R.id.tab_dashboard_Line, R.id.tab_stastics_Line, R.id.tab__quiz_Line, R.id.tab__inbox_Line, R.id.tab__more_Line)
    .map { h.findViewById<View>(it).visibility == View.VISIBLE }.let { if (it.count { v -> v } == 1) it.indexOf(true) else -1 }

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val settled = Settled()
    @Test
    fun tabsOpenTheirScreensAndBackReturnsToTheDashboardThenAsksBeforeQuitting() {
        val h = signedInHome(newAccount("Tabber"), "true")
        assertTrue(shown(h) is DashboardFragment); assertEquals(0, underline(h))
        // Each triple is a tab, the fragment it must show and the underline index; the centre quiz
        // circle shows the same screen as the quiz tab.
        for ((tab, screen, line) in listOf(Triple(R.id.tab_stastics, LeaderboardFragment::class, 1), Triple(R.id.tab__quiz, StartQuizFragment::class, 2),
                Triple(R.id.quiz_tab_circle, StartQuizFragment::class, 2), Triple(R.id.tab__inbox, MessagesFragment::class, 3), Triple(R.id.tab__more, MoreOptionsFragment::class, 4))) {
            h.findViewById<View>(tab).performClick(); idle()
            assertTrue(screen.isInstance(shown(h))); assertEquals(line, underline(h))
            // Back from any tab returns to the dashboard with its underline, before the next tab
            // is tried.
            h.onBackPressed(); idle()
            assertTrue(shown(h) is DashboardFragment); assertEquals(0, underline(h))
        }
        // Back on the dashboard raises the quit dialog instead of closing.
        h.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(h.getString(R.string.alert_quit_app), text(dialog.window!!.decorView, android.R.id.message))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertFalse(dialog.isShowing); assertFalse(h.isFinishing)
    }

    @Test
    fun typeExtraAndStoredFlagRouteAndTheBadgeShowsTheStoredCount() {
        FacebookSdk.sdkInitialize(app) // signed out: the dashboard asks the server for nothing
        // A stored count of 4 is shown as "4" on a visible badge.
        Utils.saveUnReadMsgCount(app, 4)
        var h = home(null)
        assertTrue(h.findViewById<View>(R.id.textView_MsgUnRead_Indicator).isShown)
        assertEquals("4", text(h, R.id.textView_MsgUnRead_Indicator))
        // With -1 stored, the badge stays hidden and the count reads back as 0.
        Utils.saveUnReadMsgCount(app, -1)
        assertFalse(home(null).findViewById<View>(R.id.textView_MsgUnRead_Indicator).isShown)
        assertEquals(0, Utils.readUnReadMsgCount(app))
        signIn(newAccount("Router"))
        // Each triple is a type extra, the fragment it shows and the underline index. "BuyNuggets"
        // underlines More (4), while "inbox" underlines 3 and "MessagesFragment" shows the same
        // fragment with the dashboard's 0.
        for ((type, screen, line) in listOf(Triple("leaderboard", LeaderboardFragment::class, 1), Triple("OwnPace", StartQuizFragment::class, 2),
                Triple("inbox", MessagesFragment::class, 3), Triple("more", MoreOptionsFragment::class, 4), Triple("BuyNuggets", BuyNuggets::class, 4),
                Triple("HistoryFragment", HistoryFragment::class, 0), Triple("FromChooseChallengeActivity", ChallengeFragment::class, 0),
                Triple("MessagesFragment", MessagesFragment::class, 0), Triple("Unknown", DashboardFragment::class, 0))) {
            h = home(type); idle()
            assertTrue(type, screen.isInstance(shown(h))); assertEquals(type, line, underline(h))
        }
        // The stored flag picks the inbox view, then is cleared.
        for ((flag, tab) in listOf("FromMessagesFragmentFriends" to R.id.messages_Friends_TextView, "goto_inbox" to R.id.messages_Received_TextView,
                "MessagesFragmentOutgoing" to R.id.messages_Sent_TextView, "" to R.id.messages_Messages_TextView)) {
            Utils.saveAddFragment_Flag(app, flag)
            h = home("inbox"); idle()
            // The chosen view's tab text is drawn black; an empty flag selects the Messages tab.
            assertEquals(flag, h.getColor(R.color.black), h.findViewById<TextView>(tab).currentTextColor)
            assertEquals("", Utils.readAddFragment_Flag(app))
        }
    }
}
