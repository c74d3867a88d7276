/*
 * Robolectric tests of the quiz menu in StartQuizFragment. Each entry must open its screen in the
 * home container, and the custom dialog must bound and store a question count. Leaving the menu
 * before the server answers must not crash the app. The custom dialog is fetched through
 * ShadowDialog after idling the main looper. The stored count is read back through Utils and also
 * shows up as the quiz's question total.
 */
package com.garmevik.quizpursuit.quiz

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.destroyed
import com.garmevik.quizpursuit.newAccount
import com.garmevik.quizpursuit.next
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.fragments.BuyNuggets
import com.garmevik.quizpursuit.fragments.ChallengeFragment
import com.garmevik.quizpursuit.fragments.LevelFragment
import com.garmevik.quizpursuit.fragments.OwnPaceFragment
import com.garmevik.quizpursuit.fragments.StartQuizFragment
import com.garmevik.quizpursuit.home.signIn
import com.garmevik.quizpursuit.signedInHome
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class StartQuizFragmentTest {
    @get:Rule val settled = Settled()
    /** A new count dialog starts with nothing chosen, and one left open while the screen pauses and resumes plays its count. */
    @Test
    fun aCustomCountDialogStartsEmptyAndOutlastsAResume() {
        // The activity is built with Robolectric.buildActivity so the test keeps the controller
        // and can pause and resume the screen later.
        signIn(newAccount())
        val screen = Robolectric.buildActivity(HomePageActivity::class.java).setup()
        val home = screen.get()
        val menu = quizMenu(home)
        // The custom entry is clicked only after setOf_question_Count_TextView has text.
        awaitMain { menu.findViewById<TextView>(R.id.setOf_question_Count_TextView).text.isNotEmpty() }
        // dialog() clicks the custom entry, idles the looper so the dialog shows, and returns the
        // latest dialog, so each call yields a new one.
        fun dialog(): Dialog { menu.findViewById<View>(R.id.startQuiz_Custom_LL).performClick(); shadowOf(Looper.getMainLooper()).idle(); return ShadowDialog.getLatestDialog() }
        val first = dialog()
        // A spinner choice made in the first dialog, which is then dismissed, must not carry over.
        // Clicking play in the second dialog with nothing chosen leaves it showing and the menu
        // resumed.
        first.findViewById<Spinner>(R.id.choose_Question_Spinner).setSelection(2)
        shadowOf(Looper.getMainLooper()).idle()
        first.dismiss()
        val second = dialog()
        second.findViewById<View>(R.id.choose_Question_and_Play).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(second.isShowing && shown<StartQuizFragment>(home).isResumed)
        // The screen is paused and resumed while the dialog is open, and its answers are allowed
        // to settle. Typing 7 and pressing play must still open OwnPaceFragment and store 7.
        screen.pause().resume()
        settled.awaitAnswers()
        val count = second.findViewById<EditText>(R.id.choose_Question_ET)
        count.performClick(); count.setText("7")
        second.findViewById<View>(R.id.choose_Question_and_Play).performClick()
        shown<OwnPaceFragment>(home)
        assertEquals("7", Utils.read_custom_button_question_no(home))
    }

    @Test
    fun leavingTheMenuBeforeItsAnswersKeepsTheAppRunning() {
        val home = signedInHome()
        // The quiz tab is left before its answers arrive, and the home is destroyed inside the
        // block. The test passes if nothing is thrown and the activity ends up destroyed.
        settled.leaveBeforeTheAnswers(home, R.id.tab__quiz) { destroyed(home) }
        assertTrue(home.isDestroyed)
    }

    @Test
    fun theMenuOpensEachPlayTheBuyAndHistoryScreensAndACustomCount() {
        val home = signedInHome()
        quizMenu(home).findViewById<View>(R.id.startQuiz_Standard_LL).performClick()
        shown<OwnPaceFragment>(home)
        // The standard entry stores the tag standard, which Utils reads back.
        assertEquals("standard", Utils.read_custom_button_tag(home))
        quizMenu(home).findViewById<View>(R.id.level_Play_LL).performClick()
        shown<LevelFragment>(home)
        quizMenu(home).findViewById<View>(R.id.challenge_Play_LL).performClick()
        shown<ChallengeFragment>(home)
        quizMenu(home).findViewById<View>(R.id.startQuiz_buy_nuggets_iv).performClick()
        shown<BuyNuggets>(home)
        // The total score text and the nuggets image both lead to HistoryFragment.
        quizMenu(home).findViewById<View>(R.id.startQuiz_totalscore_TextView).performClick()
        shown<HistoryFragment>(home)
        quizMenu(home).findViewById<View>(R.id.SQ_Nuggets_IM).performClick()
        shown<HistoryFragment>(home)

        val menu = quizMenu(home)
        awaitMain { menu.findViewById<TextView>(R.id.setOf_question_Count_TextView).text.isNotEmpty() }
        menu.findViewById<View>(R.id.startQuiz_Custom_LL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        val count = dialog.findViewById<EditText>(R.id.choose_Question_ET)
        count.performClick()
        // 31 is above the range, so the toast names 5 to 30 and the dialog stays put. 6 is inside
        // the range, and the random quiz then counts 1/6, using the stored count as its total.
        count.setText("31")
        dialog.findViewById<View>(R.id.choose_Question_and_Play).performClick()
        assertEquals("Please enter the numbers 5 to 30", ShadowToast.getTextOfLatestToast())
        count.setText("6")
        dialog.findViewById<View>(R.id.choose_Question_and_Play).performClick()
        shown<OwnPaceFragment>(home).requireView().findViewById<View>(R.id.ff_textview_random_bt).performClick()
        val quiz = next(home) as PlayquizActivity
        awaitMain { text(quiz, R.id.qcount_textview) == "1/6" }
    }
}
