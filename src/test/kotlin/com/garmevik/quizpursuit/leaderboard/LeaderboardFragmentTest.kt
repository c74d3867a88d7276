/*
 * Robolectric tests for the statistics tab of HomePageActivity, run against the server reached
 * through http and playOverSocket. Each test first creates accounts and plays quizzes or
 * challenges so the server holds rankings, then calls openStatistics, which stores the sign-in,
 * builds HomePageActivity, saves the last play format and clicks the statistics tab. statisticsTab
 * sets frag only once the LeaderboardFragment in frame_container has a view, so the view helpers
 * (v, text, shown, rows, tapRow) work only after it. rows and tapRow wait on the adapter and the
 * first view holder because the lists fill after the screen opens.
 */
package com.garmevik.quizpursuit.leaderboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.FacebookSdk
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.app
import com.garmevik.quizpursuit.playOverSocket
import com.garmevik.quizpursuit.storeSignIn
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.LeaderBoardChallengeAdapter
import com.garmevik.quizpursuit.adapters.OwnPaceDetailAdapter
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.fragments.BuyNuggets
import com.garmevik.quizpursuit.fragments.ChallengeFragment
import com.garmevik.quizpursuit.fragments.LeaderboardFragment
import com.garmevik.quizpursuit.fragments.LevelFragment
import com.garmevik.quizpursuit.fragments.OwnPaceFragment
import com.garmevik.quizpursuit.http
import com.garmevik.quizpursuit.models.ChallengeStatisticsModel
import com.garmevik.quizpursuit.newAccount
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LeaderboardFragmentTest {
    @get:Rule val settled = Settled()
    /**
     * Set by openStatistics; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var home: HomePageActivity
    /**
     * Reassigned on every statisticsTab call, because leaving the tab replaces the fragment in
     * frame_container and the old instance's view is gone.
     */
    private lateinit var frag: LeaderboardFragment

    /**
     * Posts body to path, reads "qid" from the reply and plays that quiz over the socket as body's
     * "uid"; a body without uid or a reply without qid makes getString throw JSONException.
     */
    private fun play(path: String, body: JSONObject) = playOverSocket(body.getString("uid"), http("POST", path, body).getString("qid"))
    /**
     * A standard quiz on a topic, which puts that topic in the own-pace list the first and last
     * tests open.
     */
    private fun freePlay(a: JSONObject, topic: Int) = play("/initiate-quiz", JSONObject().put("uid", a.getString("id")).put("topic_id", topic).put("type_of_quiz", "standard"))
    /**
     * A level-based quiz at level 0 of a category, which puts it in the levels panel's category
     * list.
     */
    private fun levelPlay(a: JSONObject, topic: Int) = play("/initiate-level-based-quiz", JSONObject().put("uid", a.getString("id")).put("category_id", topic).put("level_number", 0))

    /** Stores what LoginActivity stores on sign-in, opens HomePageActivity and its statistics tab. */
    private fun openStatistics(a: JSONObject, lastFormat: String = "") {
        // Runs before buildActivity, so the SDK is initialized by the time HomePageActivity is set
        // up.
        FacebookSdk.sdkInitialize(app)
        storeSignIn(a)
        home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        // Saved after setup but before the tab click, which reads it: "LevelBased" opens the
        // levels panel, "Challenge" the challenges panel, and "" leaves the own-pace panel shown.
        Utils.saveplaygameformat(home, lastFormat)
        statisticsTab()
    }

    private fun statisticsTab() {
        home.findViewById<View>(R.id.tab_stastics).performClick()
        // The safe cast yields null while another fragment is still in frame_container, so the
        // wait goes on until the leaderboard exists and has a view.
        awaitMain { (home.supportFragmentManager.findFragmentById(R.id.frame_container) as? LeaderboardFragment)?.view != null }
        frag = home.supportFragmentManager.findFragmentById(R.id.frame_container) as LeaderboardFragment
    }

    /**
     * Looks up in frag's current view; requireView throws IllegalStateException if the fragment
     * has no view.
     */
    private fun <T : View> v(id: Int): T = frag.requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE
    /**
     * A missing adapter counts as 0 items; the view is looked up again after the wait and
     * returned.
     */
    private fun rows(id: Int, n: Int = 1): RecyclerView { awaitMain { (v<RecyclerView>(id).adapter?.itemCount ?: 0) >= n }; return v(id) }
    /**
     * Position 0 has a view holder only after the list has been laid out, so the click waits for
     * that before tapping the first row.
     */
    private fun tapRow(rv: RecyclerView) { awaitMain { rv.findViewHolderForAdapterPosition(0) != null }; rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
    /**
     * Casts to OwnPaceDetailAdapter, so it throws ClassCastException on any other adapter; the
     * level ranking list is read with it too.
     */
    private fun names(rv: RecyclerView) = (rv.adapter as OwnPaceDetailAdapter).userslist.map { it.player_name }
    /**
     * Applies pending fragment transactions first, so the fragment a click just committed is the
     * one found in frame_container.
     */
    private fun opened(): Any? { home.supportFragmentManager.executePendingTransactions(); return home.supportFragmentManager.findFragmentById(R.id.frame_container) }

    @Test
    fun ownPaceTopicOpensItsRankingPlaysItAndGoesBack() {
        val a = newAccount()
        // Gives the player a picture, so the detail header has an image for the wait at the end of
        // this block.
        http("POST", "/rc8/playerImageUploading", JSONObject().put("auth_token", a.getString("auth_token")).put("player_image",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="))
        // One standard quiz on topic 2 gives the own-pace list a single row, which tapRow opens.
        freePlay(a, 2)
        openStatistics(a)
        val list = rows(R.id.leader_board_recycleview)
        tapRow(list)
        val ranking = rows(R.id.leader_board_Detail_recycleview)
        assertTrue(ranking.adapter is OwnPaceDetailAdapter)
        assertEquals(a.getString("player_name"), text(R.id.ownPaceDetail_PlayerName_TextView))
        // The rank shown is the one-based position of the player's name in the ranking list: index
        // 0 is shown as "1".
        assertEquals("${names(ranking).indexOf(a.getString("player_name")) + 1}", text(R.id.ownPaceDetail_IconRank_TextView))
        // Pairs both counts so one assertion reports both texts on failure.
        assertEquals("1" to "5", text(R.id.ownPaceDetail_ChallengesCount_TextView) to text(R.id.ownPaceDetail_WinCount_TextView))
        awaitMain { v<ImageView>(R.id.ownPaceDetail_Icon_IMG).drawable != null }

        v<View>(R.id.ownPaceDetails_Play_TextView).performClick()
        // nextStartedActivity takes the intent recorded when Play was tapped.
        assertEquals(PlayquizActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // The flag, topic id and factoid text are stored before PlayquizActivity starts; the
        // expected factoid comes from asking ownpace_statistics for topic 2 directly.
        assertEquals("freeplay_From_LeaderBoard", Utils.readFlag(home))
        assertEquals(2, Utils.readTopicId(home))
        assertEquals(JSONObject(http("POST", "/rc8/ownpace_statistics", JSONObject().put("auth_token", a.getString("auth_token")).put("topic_id", 2)).toString())
            .getJSONObject("fact_info").getString("fact_text"), Utils.readFactoids_Text(home))

        // Going back shows the topic list again and hides the back arrow, detail header and
        // ranking list.
        v<View>(R.id.ownPace_BackArrow_LL).performClick()
        awaitMain { shown(R.id.leader_board_recycleview) }
        assertTrue(!shown(R.id.ownPace_BackArrow_Root_LL) && !shown(R.id.ownPace_DetailView_LL) && !shown(R.id.leader_board_Detail_recycleview))
    }

    @Test
    fun levelsOpenOnTheLastFormatAndRankACategoryGenerallyOrAmongFriends() {
        // The stranger is never made a friend of a, so it appears in the general ranking but not
        // among friends.
        val stranger = newAccount("Stranger")
        levelPlay(stranger, 3)
        val a = newAccount()
        levelPlay(a, 3)
        openStatistics(a, "LevelBased")
        assertTrue(shown(R.id.LeaderBoard_Levels_Include) && !shown(R.id.LeaderBoard_OwnPace_Include))
        // The stored last format is cleared once the statistics tab has used it.
        assertEquals("", Utils.readplaygameformat(home))
        tapRow(rows(R.id.level_ChooseCategory))
        // Waits for both players' rows before checking the names.
        val ranking = rows(R.id.level_ChooseCategory_Details, 2)
        assertTrue(names(ranking).containsAll(listOf("Stranger", a.getString("player_name"))))
        assertEquals("1", text(R.id.levelBasedDetails_ChallengeCount_TextView))

        // Switches the ranking to friends; with no friends added only a remains, ranked 1.
        v<View>(R.id.toggleButton_leaderboard_levels).performClick()
        awaitMain { names(v(R.id.level_ChooseCategory_Details)) == listOf(a.getString("player_name")) }
        assertEquals("1", text(R.id.levelBasedDetails_IconRank_TextView))

        // Back returns to the category list and hides the detail parts.
        v<View>(R.id.level_BackArrow_LL).performClick()
        awaitMain { shown(R.id.level_ChooseCategory) && !shown(R.id.level_ChooseCategory_Details) }
        assertTrue(!shown(R.id.level_BackArrow_Root_LL) && !shown(R.id.level_DetailView_LL))
    }

    @Test
    fun challengesOpenOnTheLastFormatWithThePlayersOwnLine() {
        // a sends a friend request and b accepts it, making them friends before a creates the
        // challenge.
        val a = newAccount(); val b = newAccount()
        val tok = { p: JSONObject -> JSONObject().put("auth_token", p.getString("auth_token")) }
        http("POST", "/rc8/sendFriendRequest", tok(a).put("friend_id", b.getString("id")))
        http("POST", "/rc8/accept_player", tok(b).put("friend_id", a.getString("id")))
        // a challenges b on topic 1 for 10 nuggets; the reply's challenge_id drives the accept and
        // sent steps.
        val cid = http("POST", "/rc8/create-challenge", tok(a).put("opponent_id", b.getString("id")).put("challenge_nuggets", 10).put("topic_id", 1)).getString("challenge_id")
        http("POST", "/accept_challenge", JSONObject().put("challenge_id", cid).put("player_id", b.getString("id")))
        // a's first sent challenge holds the two quiz ids, one for each player.
        val c = http("GET", "/rc8/get-sent-challenges/" + a.getString("auth_token")).getJSONArray("data").getJSONObject(0)
        // b answers with right = false, and a then plays its own quiz with the default, so a wins:
        // a's line reads rank 1, 1 challenge, 0 lost, 1 win.
        playOverSocket(b.getString("id"), c.getString("opponent_quiz_id"), right = false)
        http("POST", "/sent-challenge", JSONObject().put("challenge_id", cid).put("player_id", a.getString("id")))
        playOverSocket(a.getString("id"), c.getString("player_quiz_id"))

        openStatistics(a, "Challenge")
        assertTrue(shown(R.id.LeaderBoard_Challenges_Include) && !shown(R.id.LeaderBoard_OwnPace_Include))
        val list = rows(R.id.leader_board_challenge_recycleview, 2).adapter as LeaderBoardChallengeAdapter
        // Rows come in ranking order, the winner a before b.
        assertEquals(listOf(a, b).map { it.getString("player_name") }, list.userslist.map { it.player_name })
        assertEquals(listOf(a.getString("player_name"), "1", "1", "0", "1"), listOf(R.id.challenge_PlayerName_TextView, R.id.challenge_IconRank_TextView,
            R.id.challenge_ChallengesCount_TextView, R.id.challenge_Challenges_lost_Count_TextView, R.id.challenge_WinCount_TextView).map { text(it) })
    }

    /** A player with neither a name nor a picture gets a row with no letter avatar. */
    @Test
    fun aChallengeRowWithNoNameOrPictureIsShown() {
        // A plain FragmentActivity is enough as the adapter's context; no server or sign-in is
        // involved.
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        // A model with only its default field values, binding with no name or picture set.
        val adapter = LeaderBoardChallengeAdapter(arrayListOf(ChallengeStatisticsModel()), activity)
        // Creates the row with a FrameLayout parent and view type 0, then binds position 0 into
        // it.
        val row = adapter.onCreateViewHolder(android.widget.FrameLayout(activity), 0)
        adapter.onBindViewHolder(row, 0)
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.adapter_Challenge_Logo_IMG).visibility)
    }

    @Test
    fun headerAndNoDataLinksOpenTheirScreens() {
        // A new account has played nothing, so the own-pace panel shows its no-data panel.
        openStatistics(newAccount())
        // Also waits for the nugget counter to show the new account's "100".
        awaitMain { shown(R.id.ownPaceDetails_NoDataFound_LinearLayout) && text(R.id.nuggets_textview_leaderboard) == "100" }
        assertTrue(!shown(R.id.leader_board_recycleview))
        // Each header or no-data link paired with the fragment class its click must put in
        // frame_container.
        val links = listOf(R.id.leaderBoard_totalscore_tv to HistoryFragment::class.java, R.id.LB_Nuggets_IM to HistoryFragment::class.java,
            R.id.leader_board_buy_nuggets_imageview to BuyNuggets::class.java, R.id.ownPaceDetails_NoDataFound_TextView to OwnPaceFragment::class.java)
        for ((id, screen) in links) {
            v<View>(id).performClick()
            assertEquals(screen, opened()!!.javaClass)
            // The click replaced the leaderboard, so the tab is opened again and frag re-read
            // before the next link.
            statisticsTab()
        }
        // Levels with no plays show their own no-data link, which opens LevelFragment.
        v<View>(R.id.leaderBoard_Levels_LL).performClick()
        awaitMain { shown(R.id.LevelBasedDetails_NoDataFound_LinearLayout) }
        v<View>(R.id.LevelBasedDetails_NoDataFound_TextView).performClick()
        assertEquals(LevelFragment::class.java, opened()!!.javaClass)
        statisticsTab()
        // Challenges with none played show their no-data panel and hide the challenge list.
        v<View>(R.id.leaderBoard_Challenges_LL).performClick()
        awaitMain { shown(R.id.challenge_NoDataFound_LinearLayout) }
        assertTrue(!shown(R.id.leader_board_challenge_recycleview))
        v<View>(R.id.challenge_NoDataFound_TextView).performClick()
        assertEquals(ChallengeFragment::class.java, opened()!!.javaClass)
    }

    @Test
    fun aFailedRankingLeavesOnlyTheNoDataPanel() {
        val a = newAccount()
        // One quiz on topic 4 gives the list a row to tap.
        freePlay(a, 4)
        openStatistics(a)
        val list = rows(R.id.leader_board_recycleview)
        // Replaces the stored token only after the list has loaded, so just the ranking request
        // made by the tap carries the "expired" token.
        Utils.save_auth_token(home, "expired")
        tapRow(list)
        awaitMain { shown(R.id.ownPaceDetails_NoDataFound_LinearLayout) }
        // After the failed ranking, only the no-data panel stays: the list, the ranking, the back
        // arrow, the detail header and the tabs are all hidden.
        assertTrue(listOf(R.id.leader_board_recycleview, R.id.leader_board_Detail_recycleview, R.id.ownPace_BackArrow_Root_LL,
            R.id.ownPace_DetailView_LL, R.id.ownPace_Tabs_LL).none { shown(it) })
    }
}
