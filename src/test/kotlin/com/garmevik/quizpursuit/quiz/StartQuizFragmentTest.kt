package com.garmevik.quizpursuit.quiz

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.next
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.fragments.BuyNuggets
import com.garmevik.quizpursuit.fragments.ChallengeFragment
import com.garmevik.quizpursuit.fragments.LevelFragment
import com.garmevik.quizpursuit.fragments.OwnPaceFragment
import com.garmevik.quizpursuit.signedInHome
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class StartQuizFragmentTest {
    @get:Rule val settled = Settled()
    @Test
    fun theMenuOpensEachPlayTheBuyAndHistoryScreensAndACustomCount() {
        val home = signedInHome()
        quizMenu(home).findViewById<View>(R.id.startQuiz_Standard_LL).performClick()
        shown<OwnPaceFragment>(home)
        assertEquals("standard", Utils.read_custom_button_tag(home))
        quizMenu(home).findViewById<View>(R.id.level_Play_LL).performClick()
        shown<LevelFragment>(home)
        quizMenu(home).findViewById<View>(R.id.challenge_Play_LL).performClick()
        shown<ChallengeFragment>(home)
        quizMenu(home).findViewById<View>(R.id.startQuiz_buy_nuggets_iv).performClick()
        shown<BuyNuggets>(home)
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
