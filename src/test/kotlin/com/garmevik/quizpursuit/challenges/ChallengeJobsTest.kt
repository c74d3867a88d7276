/*
 * Drives the challenge screens end to end against the server at the configured address. Before
 * each test, Ann and Bob become friends through direct HTTP calls. The helpers create, accept and
 * list challenges and read nugget balances the same way, bypassing the UI. UI steps go from
 * signedInHome through the quiz tab to ChallengeFragment, then use awaitMain to wait for rows,
 * dialogs or started activities, and follow each started activity through AndroidHost. The Settled
 * rule holds each test open until every app request has answered. Assertions compare what the
 * screens show with the server's own lists, inbox messages, balances and log.
 */
package com.garmevik.quizpursuit.challenges

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.app
import com.garmevik.quizpursuit.playOverSocket
import com.garmevik.quizpursuit.signedInHome
import com.garmevik.quizpursuit.AndroidHost
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.ChallengeReceivedAdapter
import com.garmevik.quizpursuit.adapters.ChallengeSentAdapter
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.fragments.ChallengeFragment
import com.garmevik.quizpursuit.http
import com.garmevik.quizpursuit.serverLog
import com.garmevik.quizpursuit.newAccount
import com.garmevik.quizpursuit.noDialogShowing
import com.garmevik.quizpursuit.unreachable
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.AddFriendActivity
import com.garmevik.quizpursuit.views.ChooseChallengeActivity
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.garmevik.quizpursuit.views.ResultActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A tall screen, so that every challenge row and every quiz option is laid out at once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ChallengeJobsTest {
    /**
     * Counts the app's open requests. Tests also call awaitAnswers on it wherever a later step
     * depends on a finished load.
     */
    @get:Rule val settled = Settled()
    /**
     * Ann's account as newAccount returns it, with id, auth_token, email and player_name. b is
     * Bob's, in the same form.
     */
    private lateinit var a: JSONObject
    private lateinit var b: JSONObject

    /**
     * Ann sends the request and Bob accepts it, so each test starts with the two as friends and no
     * challenges between them.
     */
    @Before
    fun friends() { // two accounts made friends directly on the stand-in server
        a = newAccount("Ann"); b = newAccount("Bob")
        http("POST", "/rc8/sendFriendRequest", JSONObject().put("auth_token", a["auth_token"]).put("friend_id", b["id"]))
        http("POST", "/rc8/accept_player", JSONObject().put("auth_token", b["auth_token"]).put("friend_id", a["id"]))
    }

    /**
     * Posts a one-to-one challenge on topic_id 2, with no random topic. The wager goes as a
     * string, and the new challenge_id is returned for later calls.
     */
    private fun challenge(from: JSONObject, to: JSONObject, wager: Int) = http("POST", "/rc8/create-challenge", JSONObject()
        .put("auth_token", from["auth_token"]).put("opponent_id", to["id"]).put("challenge_nuggets", "$wager")
        .put("quiz_type", "one-to-one_challenge").put("topic_id", 2).put("topic_id_random", "0")).getString("challenge_id")

    /**
     * kind is "sent" or "received", which selects that account's list of challenges it made or was
     * given.
     */
    private fun list(kind: String, acc: JSONObject) = http("GET", "/rc8/get-$kind-challenges/" + acc["auth_token"])
    private fun nuggets(acc: JSONObject) = http("GET", "/rc8/player/" + acc["auth_token"]).getInt("nuggets")
    /**
     * Always accepts as Bob, so it only works for challenges sent to Bob.
     */
    private fun accept(cid: String) = http("POST", "/accept_challenge", JSONObject().put("player_id", b["id"]).put("challenge_id", cid))

    /** Home -> quiz tab -> Challenge. */
    private fun challenges(acc: JSONObject): Pair<HomePageActivity, ChallengeFragment> {
        // Signs in with the hint flag "true", opens the quiz tab and waits until the challenge
        // entry exists before tapping it.
        val home = signedInHome(acc, "true")
        home.findViewById<View>(R.id.tab__quiz).performClick()
        awaitMain { home.findViewById<View>(R.id.challenge_Play_LL) != null }
        home.findViewById<View>(R.id.challenge_Play_LL).performClick()
        return home to fragment(home)
    }

    private fun fragment(home: HomePageActivity): ChallengeFragment {
        var f: ChallengeFragment? = null
        // Polls the fragment manager, because the ChallengeFragment only appears after the main
        // looper has run.
        awaitMain { f = home.supportFragmentManager.fragments.filterIsInstance<ChallengeFragment>().firstOrNull(); f != null }
        return f!!
    }

    private fun row(parent: View, list: Int): View {
        val rv = parent.findViewById<RecyclerView>(list)
        // Waits until the list is visible and has at least one laid-out child, then returns the
        // first. The tall screen qualifier lets every row be laid out.
        awaitMain { rv.visibility == View.VISIBLE && rv.childCount > 0 }
        return rv.getChildAt(0)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun shown(v: View, id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * The latest dialog must be an AlertDialog. Its positive button is tapped to confirm.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    /**
     * Unlike startedFrom, this returns the created activity rather than its class name.
     */
    private fun started(from: Activity): Activity { awaitMain { shadowOf(from).peekNextStartedActivity() != null }; return AndroidHost.follow(from)!! }

    /** Past the hint page if shown, answers each question PlayquizActivity shows with its right option, then Done: the ResultActivity it opens. */
    private fun playThrough(play: PlayquizActivity): ResultActivity {
        val options = play.findViewById<RecyclerView>(R.id.options_recyclelist)
        // Each poll dismisses the hint page if it shows, taps the option whose text equals
        // optionValue while options_click_flag allows a tap, and stops once Done shows. The loop
        // allows up to 120 seconds for the whole quiz.
        awaitMain(120) {
            if (shown(play.window.decorView, R.id.showhint_layout)) play.findViewById<View>(R.id.tv_dismiss_playquiz).performClick()
            if (play.options_click_flag) (0 until options.childCount).map { options.getChildAt(it) }
                .firstOrNull { text(it, R.id.recycler_quiz_option) == play.optionValue }?.performClick()
            shown(play.window.decorView, R.id.Done_button)
        }
        play.findViewById<View>(R.id.Done_button).performClick()
        return started(play) as ResultActivity
    }

    /**
     * Bob challenges Ann for 10 and Ann challenges Bob for 15, so Ann's received tab shows the 10
     * and her sent tab shows the 15. For a challenge made moments earlier, the remaining time must
     * contain 47h.
     */
    @Test
    fun listShowsBothTabsTheScoreHeaderAndOpensFriendsForANewChallenge() {
        challenge(b, a, 10); challenge(a, b, 15)
        val (home, f) = challenges(a)
        val got = row(f.rootView, R.id.challenge_Received_RecyclerView)
        assertTrue(text(got, R.id.challenge_Received_Adapter_Profile_Name_TextView).matches(Regex("Challenge from Bob .*\\b10\\b.* Science")))
        assertEquals("Science", text(got, R.id.challenge_Received_Adapter_PlayTypeName_TextView))
        assertTrue(text(got, R.id.challenge_Received_Adapter_TimeRemaining_TextView).contains("47h"))
        assertTrue(shown(got, R.id.challenge_Received_Adapter_Accept_TextView) && shown(got, R.id.challenge_Received_Adapter_Decline_TextView))
        // The header balance loads separately from the rows, so the test waits until it matches
        // what the server reports.
        awaitMain { text(f.rootView, R.id.nuggets_textview_challange) == "${nuggets(a)}" }
        f.rootView.findViewById<View>(R.id.challenge_Sent_LL).performClick()
        val sent = row(f.rootView, R.id.challenge_Sent_RecyclerView)
        assertTrue(text(sent, R.id.challenge_Sent_Adapter_Profile_Name_TextView).matches(Regex("Challenge to Bob .*\\b15\\b.* Science")))
        // A sent challenge that has not been accepted offers decline but not play.
        assertTrue(shown(sent, R.id.challenge_Sent_Adapter_Decline_TextView) && !shown(sent, R.id.challenge_Sent_Adapter_PlayQuiz_TextView))
        // The new-challenge button leads to the friend list, where Bob must appear with a
        // challenge button.
        f.rootView.findViewById<View>(R.id.challenge_NewChallenges_FloatingActionButton).performClick()
        val friend = row(started(home).window.decorView, R.id.AddFriendActivity_add_friends_RecyclerView)
        assertEquals("Bob", text(friend, R.id.addFriendAdapter_Title_TextView))
        assertTrue(shown(friend, R.id.addFriendAdapters_Challenge_TextView))
    }

    /**
     * Each tab is reopened while requests whose path contains -challenges fail. The no-response
     * toast must show, and no loading dialog may be left open.
     */
    @Test
    fun eitherListClosesItsLoadingDialogWhenTheServerCannotBeReached() {
        val (_, f) = challenges(a)
        // The first load must have answered before the failure is set up, or that load would fail
        // as well.
        settled.awaitAnswers()
        for (tab in listOf(R.id.challenge_Sent_LL, R.id.challenge_Received_LL)) unreachable("-challenges") {
            f.rootView.findViewById<View>(tab).performClick()
            settled.awaitAnswers()
            assertEquals(app.getString(R.string.No_response_from_server), ShadowToast.getTextOfLatestToast())
            assertTrue(noDialogShowing())
        }
    }

    /**
     * The screen is left with Back before its answers arrive. The late answers must not break the
     * activity, and no ChallengeFragment may remain.
     */
    @Test
    fun leavingTheListBeforeItsAnswersKeepsTheAppRunning() {
        val home = signedInHome(a, "true")
        home.findViewById<View>(R.id.tab__quiz).performClick()
        awaitMain { home.findViewById<View>(R.id.challenge_Play_LL) != null }
        settled.leaveBeforeTheAnswers(home, R.id.challenge_Play_LL)
        assertTrue(home.supportFragmentManager.fragments.none { it is ChallengeFragment })
    }

    @Test
    fun createsAChallengeOnASearchedTopicWithASpinnerWager() {
        val (home, f) = challenges(a)
        f.rootView.findViewById<View>(R.id.challenge_NewChallenges_FloatingActionButton).performClick()
        val add = started(home)
        row(add.window.decorView, R.id.AddFriendActivity_add_friends_RecyclerView).findViewById<View>(R.id.addFriendAdapters_Challenge_TextView).performClick()
        val choose = started(add)
        // Part of a topic name must filter to Science. The server log later confirms that the
        // search was sent under Ann's email.
        choose.findViewById<EditText>(R.id.ChooseChallenge_category_search_edittext).setText("scien")
        val topic = row(choose.window.decorView, R.id.ChooseChallenge_listview_recent_popular)
        assertEquals("Science", text(topic, R.id.ChooseChallengeAdapter_category_item))
        topic.findViewById<View>(R.id.ChooseChallengeAdapter_Next_textview).performClick()
        val wager = started(choose)
        // Spinner position 2 must set the wager to 10 before submitting.
        wager.findViewById<Spinner>(R.id.ChooseChallenge_spinner_SelectCategory).setSelection(2)
        awaitMain { (wager as ChooseChallengeActivity).challenge_nuggets == "10" }
        wager.findViewById<View>(R.id.ChooseChallenge_ChallengeSubmit_TextView).performClick()
        // Submitting returns to the home screen, whose sent list shows the new challenge with
        // wager 10.
        val sent = row(fragment(started(wager) as HomePageActivity).rootView, R.id.challenge_Sent_RecyclerView)
        assertTrue(text(sent, R.id.challenge_Sent_Adapter_Profile_Name_TextView).matches(Regex("Challenge to Bob .*\\b10\\b.* Science")))
        val got = list("received", b).getJSONArray("data").getJSONObject(0)
        assertEquals("Science" to 10, got.getString("topic_name") to got.getInt("challenge_nuggets"))
        // Bob's first inbox message must be the challenge request.
        val msg = http("POST", "/rc8/getPlayerMessages", JSONObject().put("auth_token", b["auth_token"])).getJSONArray("data").getJSONObject(0)
        assertEquals("challenge-request-sent", msg.getString("message_type"))
        assertTrue(serverLog.readText().contains("SEARCH ${a["email"]} topic \"scien\""))
    }

    /**
     * Starts ChooseChallengeActivity directly from a stored session and saved back string, instead
     * of going through the home screen.
     */
    @Test
    fun wagerMustBeAtLeastFiveAndWithinThePlayersNuggetsOnARandomTopic() {
        Utils.save_auth_token(app, a.getString("auth_token")); Utils.saveCredentials(app, a.getString("id"))
        val intent = android.content.Intent(app, ChooseChallengeActivity::class.java).putExtra("type", "FromAddFriendAdapter_r").putExtra("Opponent_Id", b.getString("id"))
        Utils.saveChallengesBackString(app, "From_AddFriendAdapter")
        val choose = Robolectric.buildActivity(ChooseChallengeActivity::class.java, intent).setup().get()
        val submit = choose.findViewById<View>(R.id.ChooseChallenge_ChallengeSubmit_TextView)
        val typed = choose.findViewById<EditText>(R.id.ChooseChallenge_email_editText)
        choose.findViewById<View>(R.id.ChooseChallenge_textview_random_bt).performClick()
        // Random topic is chosen, and the looper is idled so that its setup finishes before the
        // first submit.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // With no wager typed, and again with 4, the minimum-wager toast appears.
        submit.performClick()
        assertEquals(choose.getString(R.string.choose_minimum_nuggets), ShadowToast.getTextOfLatestToast())
        typed.performClick(); typed.setText("4"); submit.performClick()
        assertEquals(choose.getString(R.string.choose_minimum_nuggets), ShadowToast.getTextOfLatestToast())
        // A wager of 100 passes below, so 101 goes over the balance: QUIZ_073 shows and no
        // activity starts.
        typed.setText("101"); submit.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == choose.getString(R.string.QUIZ_073) }
        assertNull(shadowOf(choose).peekNextStartedActivity())
        typed.setText("100"); submit.performClick()
        awaitMain { shadowOf(choose).peekNextStartedActivity() != null }
        val made = list("sent", a).getJSONArray("data").getJSONObject(0)
        assertEquals(100, made.getInt("challenge_nuggets"))
    }

    /**
     * Bob accepts Ann's challenge for 10 and plays it through the app. The intent must carry the
     * challenge quiz type and id. Afterwards, Ann's sent row has status O and a value for Bob's
     * points.
     */
    @Test
    fun acceptingPlaysTheChallengeQuizAndShowsTheResultWithItsInboxControl() {
        val cid = challenge(a, b, 10)
        val (home, f) = challenges(b)
        row(f.rootView, R.id.challenge_Received_RecyclerView).findViewById<View>(R.id.challenge_Received_Adapter_Accept_TextView).performClick()
        confirm()
        val play = started(home) as PlayquizActivity
        assertEquals("one-to-one-challenge" to cid, play.intent.getStringExtra("quiz_type") to play.intent.getStringExtra("challenge_id"))
        val result = playThrough(play)
        assertTrue(shown(result.window.decorView, R.id.goto_inbox_layout))
        val mine = list("sent", a).getJSONArray("data").getJSONObject(0)
        assertEquals("O", mine.getString("challenge_status"))
        assertTrue(mine.getString("opponent_points_gained").isNotEmpty())
    }

    /**
     * One challenge is accepted directly on the server and one is left open. Bob's list shows the
     * open one first, and the accepted one second with a status in place of Accept.
     */
    @Test
    fun declineRemovesItFromBothListsWhileAnAcceptedOneWaits() {
        accept(challenge(a, b, 10)); val cid = challenge(a, b, 20)
        val (_, f) = challenges(b)
        val rv = f.rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView)
        awaitMain { rv.childCount == 2 }
        val waiting = rv.getChildAt(1)
        assertTrue(shown(waiting, R.id.challenge_Received_Adapter_ChallengeStatus_TextView) && !shown(waiting, R.id.challenge_Received_Adapter_Accept_TextView))
        rv.getChildAt(0).findViewById<View>(R.id.challenge_Received_Adapter_Decline_TextView).performClick()
        confirm()
        awaitMain { (rv.adapter as ChallengeReceivedAdapter).itemCount == 1 }
        assertTrue(list("sent", a).getJSONArray("data").let { it.length() == 1 && it.getJSONObject(0).getString("_id") != cid })
        // Ann started with 100 and still has 10 staked on the accepted challenge. With the 20
        // returned, her balance is 90.
        assertEquals(100 - 10, nuggets(a)) // the declined wager is back
    }

    /**
     * Ann cancels the open challenge for 20. Her balance must rise by exactly 20, and Bob keeps
     * only the accepted one.
     */
    @Test
    fun cancelBeforeAcceptanceRemovesItFromBothListsAndAnAcceptedOneOffersPlayInstead() {
        accept(challenge(a, b, 10)); challenge(a, b, 20)
        val (_, f) = challenges(a)
        f.rootView.findViewById<View>(R.id.challenge_Sent_LL).performClick()
        val rv = f.rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView)
        awaitMain { rv.childCount == 2 }
        val accepted = rv.getChildAt(1)
        assertTrue(shown(accepted, R.id.challenge_Sent_Adapter_PlayQuiz_TextView) && !shown(accepted, R.id.challenge_Sent_Adapter_Decline_TextView))
        val before = nuggets(a)
        rv.getChildAt(0).findViewById<View>(R.id.challenge_Sent_Adapter_Decline_TextView).performClick()
        confirm()
        awaitMain { (rv.adapter as ChallengeSentAdapter).itemCount == 1 }
        assertEquals(1, list("received", b).getJSONArray("data").length())
        assertEquals(before + 20, nuggets(a))
    }

    /**
     * Bob plays his side over the socket with every answer wrong, then Ann plays hers right in the
     * app. Each side's list is then checked for its status letter, points and win or loss, as the
     * server returns them to that side.
     */
    @Test
    fun creatorPlaysHisSideAndBothListsShowTheOutcome() {
        val cid = challenge(a, b, 10); accept(cid)
        playOverSocket(b["id"], list("received", b).getJSONArray("data").getJSONObject(0)["opponent_quiz_id"], false, "one-to-one-challenge")
        val (home, f) = challenges(a)
        f.rootView.findViewById<View>(R.id.challenge_Sent_LL).performClick()
        row(f.rootView, R.id.challenge_Sent_RecyclerView).findViewById<View>(R.id.challenge_Sent_Adapter_PlayQuiz_TextView).performClick()
        confirm()
        val play = started(home) as PlayquizActivity
        assertEquals("one-to-one-challenge" to cid, play.intent.getStringExtra("quiz_type") to play.intent.getStringExtra("challenge_id"))
        playThrough(play)
        val (_, after) = challenges(a)
        after.rootView.findViewById<View>(R.id.challenge_Sent_LL).performClick()
        assertTrue(shown(row(after.rootView, R.id.challenge_Sent_RecyclerView), R.id.challenge_Sent_Adapter_Pending_TextView))
        val mine = (after.rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).adapter as ChallengeSentAdapter).sentChallengeArrayList[0]
        assertEquals(listOf("Y", "50", "0", "won"), listOf(mine.challenge_status, mine.player_points_gained, mine.opponent_points_gained, mine.winning_status))
        val (_, theirs) = challenges(b)
        assertTrue(shown(row(theirs.rootView, R.id.challenge_Received_RecyclerView), R.id.challenge_Received_Adapter_ChallengeStatus_TextView))
        val other = (theirs.rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).adapter as ChallengeReceivedAdapter).receivedChallengeArrayList[0]
        assertEquals(listOf("O", "50", "0", "lost"), listOf(other.challenge_status, other.player_points_gained, other.opponent_points_gained, other.winning_status))
    }
}
