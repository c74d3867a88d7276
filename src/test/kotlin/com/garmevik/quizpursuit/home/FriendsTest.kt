/*
 * Helpers that read a player's server-side friend lists, open the inbox on a chosen view and click
 * labelled row buttons. The tests accept, decline, cancel and unfriend through the inbox list.
 * After each action they wait for the row to disappear and then check the server lists of both
 * players. A single row button changes meaning with the view: Accept, Unfriend or Cancel on one
 * button, and Challenge or Decline on the other.
 */
package com.garmevik.quizpursuit.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.ChooseChallengeActivity
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ids in [acc]'s list of [kind] (friends, friend_requests_received or _sent) on the server. */
fun ids(acc: JSONObject, kind: String): List<String> {
    // optJSONArray yields null when "data" is missing or not an array, and that case becomes an
    // empty list.
    val d = http("GET", "/rc8/player_inbox/$kind/" + acc.getString("auth_token")).optJSONArray("data") ?: return emptyList()
    return (0 until d.length()).map { d.getJSONObject(it).getString("_id") }
}

/** The inbox opened on the view [flag] names, signed in as [acc]. */
fun inbox(acc: JSONObject, flag: String) = signIn(acc).let { Utils.saveAddFragment_Flag(app, flag); home("inbox") }

/** Checks the label of button [id] in the first row of [list] and clicks it. */
fun click(list: RecyclerView, id: Int, label: String) {
    // The label is checked before the click, so clicking a button that means something else in
    // this view fails the test.
    assertEquals(label, text(list.getChildAt(0), id)); list.getChildAt(0).findViewById<View>(id).performClick()
}

@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    @get:Rule val settled = Settled()
    private val list = R.id.messages_RecyclerView
    /**
     * The expected value for lists that must end up empty.
     */
    private val none = emptyList<String>()

    @Test
    fun aReceivedRequestAcceptedMakesFriendsOnBothSidesWhoCanBeChallengedAndUnfriended() {
        val a = newAccount("Anna"); val b = newAccount("Ben")
        friendRequest(b, a)
        // "goto_inbox" opens the inbox on its Received view.
        var h = inbox(a, "goto_inbox")
        assertEquals("Ben", text(rows(h, list, 1).getChildAt(0), R.id.addFriendAdapter_Title_TextView))
        // In received rows, the add-friend button reads "Accept"; the following rows call waits
        // for the accepted row to leave the list.
        click(rows(h, list, 1), R.id.addFriendAdapters_AddFriend_TextView, "Accept")
        rows(h, list, 0)
        assertEquals(listOf(b.getString("id")), ids(a, "friends")); assertEquals(listOf(a.getString("id")), ids(b, "friends"))
        // The sender receives a "friend-request-accepted" message as its first message.
        assertEquals("friend-request-accepted", post("getPlayerMessages", b).getJSONArray("data").getJSONObject(0).getString("message_type"))

        h.findViewById<View>(R.id.messages_Friends_TextView).performClick()
        // In the Friends view, the challenge button leads to ChooseChallengeActivity with the
        // friend as opponent.
        click(rows(h, list, 1), R.id.addFriendAdapters_Challenge_TextView, h.getString(R.string.Challange))
        assertEquals(b.getString("id"), (AndroidHost.follow(h) as ChooseChallengeActivity).Opponent_Id)

        h = inbox(b, "FromMessagesFragmentFriends")
        // In the other player's Friends view, the same add-friend button reads "Unfriend", and it
        // removes the friendship on both sides.
        click(rows(h, list, 1), R.id.addFriendAdapters_AddFriend_TextView, "Unfriend")
        rows(h, list, 0)
        assertEquals(none, ids(a, "friends")); assertEquals(none, ids(b, "friends"))
    }

    @Test
    fun aReceivedRequestDeclinedAndASentOneCancelledLeaveBothPlayersLists() {
        val a = newAccount("Alma"); val b = newAccount("Bert"); val c = newAccount("Cleo")
        friendRequest(b, a); friendRequest(a, c)
        val h = inbox(a, "goto_inbox")
        // Declining a received request uses the challenge button, which reads "Decline" in the
        // Received view.
        click(rows(h, list, 1), R.id.addFriendAdapters_Challenge_TextView, "Decline")
        rows(h, list, 0)
        assertEquals(none, ids(b, "friend_requests_sent")); assertEquals(none, ids(a, "friends"))
        h.findViewById<View>(R.id.messages_Sent_TextView).performClick()
        val sent = rows(h, list, 1)
        // Sent rows hide the challenge button, leaving only cancel on the add-friend button.
        assertEquals(View.GONE, sent.getChildAt(0).findViewById<View>(R.id.addFriendAdapters_Challenge_LinearLayout).visibility)
        click(sent, R.id.addFriendAdapters_AddFriend_TextView, h.getString(R.string.cancel))
        rows(h, list, 0)
        assertEquals(none, ids(c, "friend_requests_received")); assertEquals(none, ids(a, "friend_requests_sent"))
    }
}
