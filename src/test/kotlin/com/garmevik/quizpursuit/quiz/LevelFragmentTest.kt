/*
 * Robolectric tests of level play. The quiz menu's level entry opens LevelFragment, whose category
 * grid leads into PlayquizActivity, then ResultActivity and back to home. Each test drives real
 * views with performClick and waits on fragments and rows through the QuizSupport helpers. One
 * test checks that the loading dialog closes when the categories call fails or is refused. The
 * other checks that passing level 1 opens level 2 and then shows a level count on the category
 * cell.
 */
package com.garmevik.quizpursuit.quiz

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.next
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.fragments.LevelFragment
import com.garmevik.quizpursuit.noDialogShowing
import com.garmevik.quizpursuit.signedInHome
import com.garmevik.quizpursuit.unreachable
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.garmevik.quizpursuit.views.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class LevelFragmentTest {
    @get:Rule val settled = Settled()
    /**
     * Finds the grid cell whose category label reads Science. row(grid, 3) first waits until the
     * grid has at least four children, and first throws NoSuchElementException if no laid-out cell
     * matches.
     */
    private fun science(home: HomePageActivity): View {
        val grid = shown<LevelFragment>(home).requireView().findViewById<RecyclerView>(R.id.recyclerView_ChooseCategory)
        row(grid, 3)
        return (0 until grid.childCount).map { grid.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_category_griditem).text == "Science" }
    }

    /** The loading dialog closes on an answer that never came and on one that is not a success. */
    @Test
    fun theLoadingDialogClosesOnAFailedOrRefusedAnswer() {
        val home = signedInHome()
        // The first menu click and its awaitAnswers run inside the unreachable block for
        // /getAllCategories, so the dialog check covers the case where no answer arrives.
        unreachable("/getAllCategories") {
            quizMenu(home).findViewById<View>(R.id.level_Play_LL).performClick()
            shown<LevelFragment>(home)
            settled.awaitAnswers()
        }
        assertTrue(noDialogShowing())
        // Overwriting the saved credentials with no-such-player drives the second, refused case
        // through the same click and wait.
        Utils.saveCredentials(home, "no-such-player")
        quizMenu(home).findViewById<View>(R.id.level_Play_LL).performClick()
        shown<LevelFragment>(home)
        settled.awaitAnswers()
        assertTrue(noDialogShowing())
    }

    @Test
    fun aPassedLevelLeadsToTheNextLevelAndShowsInTheCategory() {
        val home = signedInHome()
        quizMenu(home).findViewById<View>(R.id.level_Play_LL).performClick()
        val cell = science(home)
        // The level count is INVISIBLE before any level is passed. The last assertion in this test
        // reads it again on a fresh grid and expects 1.
        assertEquals(View.INVISIBLE, cell.findViewById<View>(R.id.tv_levelcount_griditem).visibility)
        cell.findViewById<View>(R.id.grid_item_parent_layout).performClick()
        val quiz = next(home) as PlayquizActivity
        // Five right answers give 5/5. levelno_textview is read before moving on, while the quiz
        // still shows level 1.
        for (q in 1..5) answer(quiz, true, q)
        assertEquals("1", text(quiz, R.id.levelno_textview))
        val result = next(quiz) as ResultActivity
        assertEquals("Level 1", text(result, R.id.results_level_tv))
        assertEquals("5/5", text(result, R.id.results_accuracy_tv))
        // With every answer right, the result shows the Next_Level text on the button, and
        // clicking it starts a new PlayquizActivity whose level reads 2.
        assertEquals(result.getString(R.string.Next_Level), text(result, R.id.goto_playnextlevel_button))
        result.findViewById<View>(R.id.goto_playnextlevel_button).performClick()
        val level2 = next(result) as PlayquizActivity
        awaitMain { text(level2, R.id.qcount_textview) == "1/5" }
        assertEquals("2", text(level2, R.id.levelno_textview))
        // Back on level 2 brings up an AlertDialog. Its negative button must lead to a
        // HomePageActivity, where science() finds the cell again in that activity's own grid.
        level2.onBackPressed()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        val back = next(level2) as HomePageActivity
        assertEquals("1", science(back).findViewById<TextView>(R.id.tv_levelcount_griditem).text.toString())
    }
}
