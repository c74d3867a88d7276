/*
 * Robolectric tests of the own-pace screen, reached from the quiz menu's standard entry. Its
 * recent, popular and search lists share one RecyclerView, and the tests tell them apart by
 * adapter identity. One test checks that the random button stays enabled after an offline tap. The
 * other seeds play history on the server with playedQuiz, then walks through the recent, popular
 * and search lists and into random play in PlayquizActivity.
 */
package com.garmevik.quizpursuit.quiz

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.next
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.CategoriesAdapter
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.fragments.OwnPaceFragment
import com.garmevik.quizpursuit.newAccount
import com.garmevik.quizpursuit.offline
import com.garmevik.quizpursuit.signedInHome
import com.garmevik.quizpursuit.views.PlayquizActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class OwnPaceFragmentTest {
    @get:Rule val settled = Settled()
    /**
     * Returns the labels of the rows currently laid out, in order. Rows that are not children of
     * the list are not seen, so results depend on the w360dp-h640dp screen.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.category_item).text.toString() }

    @Test
    fun randomPlayTappedOfflineCanBeTappedAgain() {
        val home = signedInHome()
        quizMenu(home).findViewById<View>(R.id.startQuiz_Standard_LL).performClick()
        val random = shown<OwnPaceFragment>(home).requireView().findViewById<View>(R.id.ff_textview_random_bt)
        // The tap happens inside offline, and the button must still be enabled afterwards so it
        // can be tapped again.
        offline { random.performClick() }
        assertTrue(random.isEnabled)
    }

    @Test
    fun recentPopularAndSearchedTopicsAndRandomPlayWithTheFact() {
        val me = newAccount()
        // Playing topic 2 once with every answer wrong gives this new account exactly one recent
        // topic, which the list shows as Science.
        playedQuiz(me, 2)
        val home = signedInHome(me)
        quizMenu(home).findViewById<View>(R.id.startQuiz_Standard_LL).performClick()
        val own = shown<OwnPaceFragment>(home)
        val list = own.requireView().findViewById<RecyclerView>(R.id.ff_listview_recent_popular)
        row(list, 0)
        assertEquals(listOf("Science"), names(list))
        val recent = list.adapter
        own.requireView().findViewById<View>(R.id.popular).performClick()
        // The popular tab must swap in a different adapter. The identity check against the recent
        // adapter matters because Science can appear in both lists.
        awaitMain { list.adapter !== recent && names(list).contains("Science") }

        val search = own.requireView().findViewById<EditText>(R.id.ff_category_search_edittext)
        val popular = list.adapter
        search.setText("Sp")
        // Two letters start no search: after two seconds of idle time the adapter is the same
        // object and noData_TextView asks for a keyword. A third letter brings a CategoriesAdapter
        // that shows Space alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertSame(popular, list.adapter)
        assertEquals(own.getString(R.string.enter_keyword_category), own.requireView().findViewById<TextView>(R.id.noData_TextView).text.toString())
        search.setText("Spa")
        awaitMain { list.adapter is CategoriesAdapter && names(list) == listOf("Space") }

        // Random play waits for data_json_response, because the opened quiz is expected to show
        // that response's fact_text as its factoid and then start at 1/5.
        awaitMain { own.data_json_response != null }
        own.requireView().findViewById<View>(R.id.ff_textview_random_bt).performClick()
        val quiz = next(home) as PlayquizActivity
        awaitMain { text(quiz, R.id.Factoids_Tittle_Desc_TextView) == own.data_json_response!!.getString("fact_text") }
        awaitMain { text(quiz, R.id.qcount_textview) == "1/5" }
    }
}
