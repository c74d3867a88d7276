/*
 * Robolectric tests that drive the add-friend screen end to end against the server. Each test
 * creates accounts, then opens AddFriendActivity either from a real entry point or by building it
 * directly. It types into the search field, clicks buttons in the rows, and checks both the screen
 * and the server's own lists or log. Waiting uses polling helpers (rows, awaitMain), so assertions
 * run only once the adapter has bound the expected rows or an intent has appeared. All tests share
 * the Settled rule, and one uses it to wait for answers while a path is unreachable.
 */
package com.garmevik.quizpursuit.home

import android.content.Intent
import android.content.pm.*
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.fragments.MessagesFragment
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddFriendTest {
    @get:Rule val settled = Settled()
    /**
     * The list and row-title ids shared by the search test and the challenge test.
     */
    private val list = R.id.AddFriendActivity_add_friends_RecyclerView
    private val title = R.id.addFriendAdapter_Title_TextView

    @Test
    fun searchListsPlayersAndInviteSendsARequestShownInTheOutbox() {
        // The time-based suffix (for example "Zorro" plus 12345 gives "Zorro12345") makes the name
        // unlikely to clash with accounts left by earlier runs, because the search below waits for
        // exactly one row.
        val name = "Zorro" + System.nanoTime() % 100000
        val a = newAccount("Ada"); val b = newAccount(name)
        // An empty flag opens the inbox on its Messages view, as the flag table in HomeTest shows.
        val h = inbox(a, "")
        h.findViewById<View>(R.id.messages_AddFriend_TextView).performClick()
        // follow is used to get the activity that the click just started.
        val add = AndroidHost.follow(h) as AddFriendActivity
        val field = add.findViewById<EditText>(R.id.AddFriendActivity_add_friend_Search_EditText)
        // Empty input and two-letter input are each rejected with their own toast, and the toast
        // is read after every click.
        for ((typed, error) in listOf("" to R.string.friend_search_error, "Zo" to R.string.friend_search_error_3min)) {
            field.setText(typed); add.findViewById<View>(R.id.AddFriend_SearchButton_IMG).performClick()
            assertEquals(add.getString(error), ShadowToast.getTextOfLatestToast())
        }
        // Setting the text without pressing the search button is enough; the list refreshes on its
        // own and rows waits until it holds one row.
        field.setText(name)
        val row = rows(add, list, 1).getChildAt(0)
        assertEquals(name, text(row, title))
        row.findViewById<View>(R.id.addFriendAdapters_AddFriend_TextView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Robolectric's nextStartedActivity removes the intent from the queue, so the elvis keeps
        // the first one caught instead of polling it away.
        var next: Intent? = null
        awaitMain { next = next ?: shadowOf(add).nextStartedActivity; next != null }
        assertEquals("MessagesFragment", next!!.getStringExtra("type"))
        // Confirming the dialog must leave the request on the invited player's server-side list of
        // received requests.
        assertEquals(listOf(a.getString("id")), ids(b, "friend_requests_received"))
        // The server log records each search with the searcher's email and the quoted term.
        assertTrue(serverLog.readText().contains("SEARCH ${a.getString("email")} player \"$name\""))
        // Building HomePageActivity from the very intent the app started lets its
        // "MessagesFragment" type route to the outbox, whose first row must name the invited
        // player.
        val out = Robolectric.buildActivity(HomePageActivity::class.java, next).setup().get()
        idle(); assertTrue(shown(out) is MessagesFragment)
        assertEquals(name, text(rows(out, R.id.messages_RecyclerView, 1).getChildAt(0), title))
    }

    @Test
    fun theFriendListClosesItsLoadingDialogWhenTheServerCannotBeReached() {
        signIn(newAccount())
        // The flag is stored before the activity is built directly, as happens when it is opened
        // from the challenge screen.
        Utils.saveAddFragment_Flag(app, "FromChallengeFragment")
        unreachable("/player_inbox/friends") {
            Robolectric.buildActivity(AddFriendActivity::class.java).setup()
            // Waiting for answers inside the block makes the failed request happen while the path
            // is still unreachable.
            settled.awaitAnswers()
        }
        assertEquals(app.getString(R.string.No_response_from_server), ShadowToast.getTextOfLatestToast())
        // Besides the toast, the loading dialog must be gone once the request fails.
        assertTrue(noDialogShowing())
    }

    @Test
    fun newChallengeListsFriendsToChallenge() {
        val a = newAccount("Cora"); val b = newAccount("Dirk"); val c = newAccount("Emil")
        // Each friend accepts Cora's request by posting Cora's id, so Cora ends up with two
        // friends.
        for (f in listOf(b, c)) { friendRequest(a, f); post("accept_player", f, JSONObject().put("friend_id", a.getString("id"))) }
        signIn(a)
        // The "FromChooseChallengeActivity" type opens ChallengeFragment, whose floating button
        // leads to AddFriendActivity.
        val h = home("FromChooseChallengeActivity"); idle()
        h.findViewById<View>(R.id.challenge_NewChallenges_FloatingActionButton).performClick()
        val add = AndroidHost.follow(h) as AddFriendActivity
        // Waiting for both friends before typing ensures the filter runs over the loaded list.
        rows(add, list, 2)
        // The lowercase "dir" must still match "Dirk".
        add.findViewById<EditText>(R.id.AddFriendActivity_add_friend_Search_EditText).setText("dir")
        val row = rows(add, list, 1).getChildAt(0)
        assertEquals("Dirk", text(row, title))
        row.findViewById<View>(R.id.addFriendAdapters_Challenge_TextView).performClick()
        assertEquals(b.getString("id"), (AndroidHost.follow(add) as ChooseChallengeActivity).Opponent_Id)
    }

    @Test
    fun referAFriendSharesTheReferenceCodeAndDisplayName() {
        // Registers a fake share target for plain-text sends, so a chooser can be built in the
        // test.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "Share"; applicationInfo = ApplicationInfo() }
            nonLocalizedLabel = "WhatsApp"
        })
        val h = signedInHome(newAccount("Rita"), "true")
        // Waits until a reference code has been stored after sign-in, so the text check compares
        // against the real code.
        awaitMain { Utils.readReferenceCode(app) != "" }
        // Both entry points must start a chooser that wraps a send intent whose text holds the
        // invite code and ends with the player's display name.
        fun check(i: Intent) {
            assertEquals(Intent.ACTION_CHOOSER, i.action)
            val text = i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            assertTrue(text, text.contains("My Invite Code:" + Utils.readReferenceCode(app)) && text.endsWith("Thanks\nRita."))
        }
        h.findViewById<View>(R.id.tab__more).performClick(); idle()
        h.findViewById<View>(R.id.refer_friend).performClick()
        check(started(h))
        // The same flag as in the unreachable test is set before building AddFriendActivity
        // directly, for the second entry point.
        Utils.saveAddFragment_Flag(app, "FromChallengeFragment")
        val add = Robolectric.buildActivity(AddFriendActivity::class.java).setup().get()
        add.findViewById<View>(R.id.addFriendActivity_Refer_A_Friend_LL).performClick()
        check(started(add))
    }
}
