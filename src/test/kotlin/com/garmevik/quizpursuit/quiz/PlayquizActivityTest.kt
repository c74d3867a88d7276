/*
 * Robolectric tests of PlayquizActivity against a server whose log the tests read. They cover a
 * full five-question quiz with like and report marks, skips paid in nuggets, and the first-quiz
 * hint followed by the back dialog. Quizzes start through the menu helpers, and answer() waits for
 * the question number and options_click_flag before tapping an option. Accounts come from
 * newAccount and are linked or drained through direct http calls while the quiz runs. Each test
 * ends on a ResultActivity or on a started intent checked through Robolectric's shadow.
 */
package com.garmevik.quizpursuit.quiz

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.next
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.fragments.OwnPaceFragment
import com.garmevik.quizpursuit.http
import com.garmevik.quizpursuit.newAccount
import com.garmevik.quizpursuit.serverLog
import com.garmevik.quizpursuit.signedInHome
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.garmevik.quizpursuit.views.ResultActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class PlayquizActivityTest {
    @get:Rule val settled = Settled()
    @Test
    fun aWholeQuizAnsweredRightAndWrongEndsOnTheResult() {
        val me = newAccount()
        val home = signedInHome(me)
        quizMenu(home).findViewById<View>(R.id.startQuiz_Standard_LL).performClick()
        val own = shown<OwnPaceFragment>(home).requireView()
        // Typing Spa filters the list, and the first row's play_textview starts the quiz. The
        // server log must then hold a SEARCH line with this account's email and the quoted
        // keyword.
        own.findViewById<EditText>(R.id.ff_category_search_edittext).setText("Spa")
        row(own.findViewById<RecyclerView>(R.id.ff_listview_recent_popular), 0).findViewById<View>(R.id.play_textview).performClick()
        val quiz = next(home) as PlayquizActivity
        awaitMain { text(quiz, R.id.Factoids_Tittle_Desc_TextView) == "A day on Venus is longer than its year." }
        awaitMain { serverLog.readText().contains("SEARCH ${me.getString("email")} topic \"Spa\"") }
        // Question 1 is liked and question 2 reported, each only once its count is shown. q % 2 ==
        // 1 makes questions 1, 3 and 5 right, which gives the 3/5 checked on the result.
        for (q in 1..5) {
            if (q <= 2) {
                awaitMain { text(quiz, R.id.qcount_textview) == "$q/5" }
                quiz.findViewById<View>(if (q == 1) R.id.quiz_like_icon else R.id.quiz_report_icon).performClick()
            }
            answer(quiz, q % 2 == 1, q)
        }
        val qid = Utils.readQuizid(quiz)
        // Each mark is logged against a question id made of the quiz id, an underscore and the
        // number. The trailing newline ties each match to the end of its log line.
        awaitMain { serverLog.readText().contains("$qid ${qid}_1 like=1 report=\n") && serverLog.readText().contains("$qid ${qid}_2 like= report=1\n") }
        val result = next(quiz) as ResultActivity
        assertEquals("3/5", text(result, R.id.results_accuracy_tv))
        // Three right answers give 30 points. That reaches the threshold of 30 and gains 5
        // nuggets, as the threshold text states.
        assertEquals("Total Points: 30", text(result, R.id.no_of_total_points))
        assertEquals("5", text(result, R.id.tv_gained_nuggets))
        assertEquals("You reached the threshold of 30 points and gained 5 nuggets", text(result, R.id.result_thresoldvalue_tv))
        result.findViewById<View>(R.id.goto_playnext_button).performClick()
        val again = next(result) as HomePageActivity
        // After goto_playnext_button, home reopens on OwnPaceFragment and its recent list leads
        // with Space, the topic just played.
        val list = shown<OwnPaceFragment>(again).requireView().findViewById<RecyclerView>(R.id.ff_listview_recent_popular)
        assertEquals("Space", row(list, 0).findViewById<android.widget.TextView>(R.id.category_item).text.toString())
    }

    @Test
    fun skipCostsNuggetsAndIsRefusedWithoutEnough() {
        val me = newAccount()
        val friend = newAccount()
        // A friend request sent by one account and accepted by the other sets up the opponent for
        // the create-challenge call later in this test.
        http("POST", "/rc8/sendFriendRequest", JSONObject().put("auth_token", me.getString("auth_token")).put("friend_id", friend.getString("id")))
        http("POST", "/rc8/accept_player", JSONObject().put("auth_token", friend.getString("auth_token")).put("friend_id", me.getString("id")))
        val quiz = randomQuiz(signedInHome(me))
        awaitMain { text(quiz, R.id.qcount_textview) == "1/5" && quiz.options_click_flag }
        val nuggets = http("GET", "/rc8/player/" + me.getString("auth_token")).getInt("nuggets")
        // The nugget count is read from the server and must match the screen. The first skip costs
        // 2 and the shown price then reads 4: for example, 100 nuggets become 98 with the next
        // skip priced at 4.
        assertEquals("$nuggets 2", text(quiz, R.id.tv_nougats_count) + " " + text(quiz, R.id.tv_skip_playquiz))
        quiz.findViewById<View>(R.id.iv_skip_playquiz_button).performClick()
        awaitMain { text(quiz, R.id.qcount_textview) == "2/5" }
        assertEquals("${nuggets - 2} 4", text(quiz, R.id.tv_nougats_count) + " " + text(quiz, R.id.tv_skip_playquiz))
        // the rest of the nuggets go on a challenge wager
        http("POST", "/rc8/create-challenge", JSONObject().put("auth_token", me.getString("auth_token"))
            .put("opponent_id", friend.getString("id")).put("challenge_nuggets", nuggets - 2).put("topic_id", 1))
        // After the wager takes the remaining nuggets, answering question 2 must show a count of 0
        // on question 3, so the next skip has nothing to pay with.
        answer(quiz, true, 2)
        awaitMain { text(quiz, R.id.qcount_textview) == "3/5" && quiz.options_click_flag }
        assertEquals("0", text(quiz, R.id.tv_nougats_count))
        quiz.findViewById<View>(R.id.iv_skip_playquiz_button).performClick()
        assertEquals(quiz.getString(R.string.nuggets_inSufficient), ShadowToast.getTextOfLatestToast())
        // The refused skip shows the nuggets_inSufficient toast, and after a second of idle time
        // the quiz is still on question 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("3/5", text(quiz, R.id.qcount_textview))
    }

    @Test
    fun theFirstQuizShowsTheHintFirstTimeMovesOnAndBackAsksBeforeLeaving() {
        // A hint value of true makes this the first quiz, so the hint layout shows and the quiz
        // layout is GONE.
        val quiz = randomQuiz(signedInHome(hint = "true"))
        assertEquals(View.VISIBLE, quiz.findViewById<View>(R.id.showhint_layout).visibility)
        assertEquals(View.GONE, quiz.findViewById<View>(R.id.playquiz_parent_layout).visibility)
        // Twelve idle seconds while the hint shows still leave mSocket null. Dismissing the hint
        // clears the stored hint value and the first question appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertNull(quiz.mSocket)
        quiz.findViewById<View>(R.id.tv_dismiss_playquiz).performClick()
        assertEquals("", Utils.readShowhint(quiz))
        awaitMain { text(quiz, R.id.qcount_textview) == "1/5" }
        // No answer is given on question 1, so reaching 2/5 depends on the question's time running
        // out.
        awaitMain(40) { text(quiz, R.id.qcount_textview) == "2/5" } // time runs out on question 1
        // The positive button of the first back dialog starts nothing. The negative button of the
        // second one starts an activity whose type extra is OwnPace, matching the way this quiz
        // was started.
        quiz.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(quiz).peekNextStartedActivity())
        quiz.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        awaitMain { shadowOf(quiz).peekNextStartedActivity() != null }
        assertEquals("OwnPace", shadowOf(quiz).nextStartedActivity.getStringExtra("type"))
    }
}
