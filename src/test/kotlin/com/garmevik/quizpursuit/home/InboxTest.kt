/*
 * Tests of the inbox: opening a message and telling read rows from unread ones. The first test
 * sends a real friend request and opens it from the list. It then checks the detail screen, the
 * server's read mark, the stored unread count and the badge. The second test binds single messages
 * into a standalone MessagesAdapter to check the row text colour and which go-to button each
 * message type shows. It also checks the type extra and stored flag that each button's click
 * produces.
 */
package com.garmevik.quizpursuit.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.adapters.MessagesAdapter
import com.garmevik.quizpursuit.fragments.*
import com.garmevik.quizpursuit.models.MessagesModel
import com.garmevik.quizpursuit.utils.Utils
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InboxTest {
    @get:Rule val settled = Settled()
    /**
     * The description colour tells read rows (white) from unread ones (black).
     */
    private fun descColor(row: View) = row.findViewById<TextView>(R.id.tv_message_desc_msg).currentTextColor

    @Test
    fun aMessageOpensItsDetailAndIsMarkedReadAndTheBadgeDrops() {
        val a = newAccount("Ingrid"); val b = newAccount("Bernd")
        friendRequest(b, a)
        val h = signedInHome(a, "true")
        // The badge reads "1" once the unread count for the single request has arrived.
        awaitMain { text(h, R.id.textView_MsgUnRead_Indicator) == "1" }
        h.findViewById<View>(R.id.tab__inbox).performClick()
        val row = rows(h, R.id.messages_RecyclerView, 1).getChildAt(0)
        assertEquals(h.getColor(R.color.black), descColor(row))
        row.performClick(); idle()
        assertTrue(shown(h) is MessageDetailFragment)
        assertEquals("Friend request", text(h, R.id.tv_message_title_msg))
        assertEquals("Bernd wants to be your friend", text(h, R.id.tv_message_desc_msg))
        // Opening the detail marks the message read, so the badge hides, the server's mark_as_read
        // becomes "1" and the stored count drops to 0.
        awaitMain { h.findViewById<View>(R.id.textView_MsgUnRead_Indicator).visibility == View.GONE }
        assertEquals("1", post("getPlayerMessages", a).getJSONArray("data").getJSONObject(0).getString("mark_as_read"))
        assertEquals(0, Utils.readUnReadMsgCount(app))
        h.findViewById<View>(R.id.messageDetail_BackArrow_ImageView).performClick()
        // The back arrow restarts the home screen on the inbox.
        assertEquals("inbox", started(h).getStringExtra("type"))
    }

    @Test
    fun rowsTellReadFromUnreadAndGoToControlsFollowTheMessageType() {
        signIn(newAccount("Branch"))
        val h = home("inbox"); idle()
        // Builds one row outside the list: a single model goes through a fresh adapter tied to the
        // shown MessagesFragment and is bound against the real RecyclerView as parent. In the
        // model, the last three arguments are the read mark, the message type and the status.
        fun row(type: String, status: String, read: String = "0"): View {
            val m = MessagesModel("", "P", "m1", "p1", "Title", "Body", "2024-01-02T03:04:05.000Z", "P", read, type, status)
            val adapter = MessagesAdapter(arrayListOf(m), shown(h) as MessagesFragment)
            return adapter.createViewHolder(h.findViewById<RecyclerView>(R.id.messages_RecyclerView), 0).also { adapter.bindViewHolder(it, 0) }.itemView
        }
        fun shows(v: View, id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE
        assertEquals(h.getColor(R.color.white), descColor(row("friend-request", "", "1")))
        assertEquals(h.getColor(R.color.black), descColor(row("friend-request", "")))
        // A sent challenge with an empty status shows no challenge button.
        assertFalse(shows(row("challenge-request-sent", ""), R.id.goto_challange_list_item))
        for ((type, status, flag) in listOf(Triple("challenge-request-sent", "progress", "FromChooseChallengeActivityReceive"),
                Triple("challenge-request-accept", "accepted", "FromChooseChallengeActivitySent"), Triple("friend-request", "", "goto_inbox"),
                Triple("friend-request-accepted", "", "FromMessagesFragmentFriends"))) {
            val v = row(type, status)
            // An empty status selects the inbox button; any other status selects the challenge
            // button, and the other button must be hidden.
            val (go, other) = if (status == "") R.id.goto_inbox_list_item to R.id.goto_challange_list_item else R.id.goto_challange_list_item to R.id.goto_inbox_list_item
            assertTrue(shows(v, go)); assertFalse(shows(v, other))
            v.findViewById<View>(go).performClick()
            // Clicking the button stores the flag that picks the inbox or challenge view, and
            // starts the home screen with the matching type.
            assertEquals(if (status == "") "inbox" else "FromChooseChallengeActivity", started(h).getStringExtra("type"))
            assertEquals(flag, Utils.readAddFragment_Flag(app))
        }
        // The go-to clicks finished the home activity.
        assertTrue(h.isFinishing)
    }
}
